package talnolor

/** Base of the exceptions that carry a message for the user ([MessageException]). */
open class BaseMessageException(message: String) : Exception(message)
