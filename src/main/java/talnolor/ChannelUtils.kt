package talnolor

import android.content.Context
import de.talnolor.notification.messaging.PushMessageHandler

/** The notification channels a new push alarm posts on. */
object ChannelUtils {
    /** The channels of the setting PUSH_DEFAULT_CHANNELS (separated by ','), else the app's push channel. */
    @JvmStatic
    fun getDefaultChannelIds(context: Context): List<String> =
        AppConfig.instance.getString("PUSH_DEFAULT_CHANNELS", "").split(',').map { it.trim() }.filter { it.isNotEmpty() }
            .ifEmpty { listOf(PushMessageHandler.CHANNEL_ID) }
}
