package de.talnolor.data

/** Something a grouped connection list shows below its connections: a group's result with its messages, a group's footer message. */
interface FooterItem
