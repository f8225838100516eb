package talnolor

import android.content.Context

/** Which messages a message list (container) of the app shows; named by its container. */
class MessageConfig(@JvmField val name: String)

/** The message lists' configurations, by container name ("JourneyDetailsLocation", ...). */
class MessageConfigs private constructor() {
    private val configs = HashMap<String, MessageConfig>()

    @Synchronized
    fun getConfig(name: String): MessageConfig = configs.getOrPut(name) { MessageConfig(name) }

    companion object {
        private val instance = MessageConfigs()

        @JvmStatic
        fun getInstance(context: Context?): MessageConfigs = instance
    }
}
