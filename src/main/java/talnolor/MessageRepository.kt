package talnolor

import android.content.Context
import de.talnolor.data.Message

/** The fixed messages of the app's message containers, by container name; messages come with results, so none are kept yet. */
class MessageRepository private constructor() {
    private val containers = HashMap<String, List<Message>>()

    fun getMessages(containerName: String): List<Message> = containers[containerName] ?: emptyList()

    fun setMessages(containerName: String, messages: List<Message>) {
        containers[containerName] = messages
    }

    companion object {
        private val instance = MessageRepository()

        @JvmStatic
        fun getInstance(context: Context): MessageRepository = instance
    }
}
