/*
 * Each lookup builds a MessageConfig from the held context and returns the entry for the name; get
 * is the same call as getConfig.
 */
package talnolor

import android.content.Context

/** The message lists' configurations ([MessageConfig]), by container name ("JourneyDetailsLocation", ...). */
class MessageConfigs private constructor(private val context: Context) {

    fun getConfig(name: String): MessageConfig = MessageConfig.of(context).forKey(name)

    fun get(name: String): MessageConfig = getConfig(name)

    companion object {
        // Every call makes a new instance, and a null context throws at once through the !!
        // operator.
        @JvmStatic
        fun getInstance(context: Context?): MessageConfigs = MessageConfigs(context!!)
    }
}
