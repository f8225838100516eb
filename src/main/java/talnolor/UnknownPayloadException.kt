package talnolor

/** A [de.talnolor.utils.JsonParcel] holds a payload of a kind the reader does not know. */
class UnknownPayloadException : IllegalStateException("unknown payload")
