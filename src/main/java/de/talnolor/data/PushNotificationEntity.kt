package de.talnolor.data

/** A push alert as the map shows it: the id of its abo. */
class PushNotificationEntity(val id: String)
