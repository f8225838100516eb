package de.talnolor.data.rss

/** A news channel whose push is on, as the push centre lists it. */
class RssSubscription(val channel: RssChannel)
