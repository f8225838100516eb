package talnolor

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/** A notification channel an alert posts on, with the name the user sees. */
class PushChannel(val id: String, val name: String)

/** The app's notification channels for alerts. */
object PushChannels {
    /** The channels of [ids] the app has created (in that order); unknown ids are left out. */
    @JvmStatic
    fun getChannels(context: Context, ids: List<String>): ArrayList<PushChannel> {
        val manager = NotificationManagerCompat.from(context)
        val channels = ArrayList<PushChannel>()
        for (id in ids) {
            manager.getNotificationChannel(id)?.let { channels.add(PushChannel(id, it.name.toString())) }
        }
        return channels
    }
}
