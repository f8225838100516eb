/*
 * An open exception type that passes its message unchanged to BaseMessageException.
 */
package talnolor

open class MessageException(message: String) : BaseMessageException(message)
