package talnolor

import de.talnolor.data.Message

/** Messages shown with a list (the real-time notes of a search result or a group). */
interface MessageList {
    fun getMessageCount(): Int

    fun getMessage(index: Int): Message
}
