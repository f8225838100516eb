package talnolor

/** The error a network map download reports is the app's request error. */
typealias MapErrorCode = RequestError
