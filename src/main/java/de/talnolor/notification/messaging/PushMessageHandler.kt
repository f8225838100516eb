package de.talnolor.notification.messaging

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import de.talnolor.android.R
import de.talnolor.data.PushEvent
import de.talnolor.data.PushSubscription
import de.talnolor.data.push.PushManager
import de.talnolor.notification.service.PushNotificationReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Turns a pushed message (the data of a messaging message: `sid` the subscription, `title`,
 * `text`, `time`) into a stored message of that alert and a notification. A tap on the
 * notification opens the alert's messages in the push centre; its "pause today" action pauses the
 * alert. Messages for alerts the app does not hold are dropped.
 */
class PushMessageHandler(context: Context, private val listener: PushMessageProcessingListener) {
    private val context: Context = context.applicationContext

    fun onMessage(data: Map<String, String>) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                if (handle(data)) listener.onSuccess() else listener.onError()
            } catch (e: Exception) {
                listener.onError()
            }
        }
    }

    private fun handle(data: Map<String, String>): Boolean {
        val sid = data[KEY_SID] ?: return false
        val store = PushManager.getInstance().init(context).store
        val abo = store.findAbo(sid) ?: return false
        val title = data[KEY_TITLE] ?: abo.description
        val text = data[KEY_TEXT] ?: ""
        val time = data[KEY_TIME]?.toLongOrNull() ?: System.currentTimeMillis()
        store.addEvent(PushEvent(sid, time, title, text, false))
        if (!abo.isPausedAt(System.currentTimeMillis())) {
            showNotification(sid, title, text)
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_UPDATE_UI))
        return true
    }

    private fun showNotification(sid: String, title: String, text: String) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        createChannel(context, manager)
        val notificationId = sid.hashCode()
        val open = (context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent())
            .setAction(ACTION_SHOW_SUBSCRIPTION_MESSAGES)
            .putExtra(PushSubscription.INTENT_EXTRA_SID, sid)
            .putExtra(EXTRA_NOTIFICATION_ID, notificationId)
        val pause = Intent(context, PushNotificationReceiver::class.java)
            .setAction(ACTION_PAUSE_NOTIFICATION_TODAY)
            .putExtra(PushSubscription.INTENT_EXTRA_SID, sid)
            .putExtra(EXTRA_NOTIFICATION_ID, notificationId)
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.haf_menu_push)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, notificationId, open, flags))
            .addAction(0, context.getString(R.string.haf_push_pause_today), PendingIntent.getBroadcast(context, notificationId, pause, flags))
            .build()
        manager.notify(notificationId, notification)
    }

    companion object {
        const val KEY_SID = "sid"
        const val KEY_TITLE = "title"
        const val KEY_TEXT = "text"
        const val KEY_TIME = "time"
        const val CHANNEL_ID = "talnolor-push-channel"
        const val EXTRA_NOTIFICATION_ID = "notification_id"
        const val ACTION_UPDATE_UI = "de.talnolor.notification.NotificationAction.UPDATE_UI"
        const val ACTION_SHOW_SUBSCRIPTION_MESSAGES = "de.talnolor.notification.NotificationAction.SHOW_SUBSCRIPTION_MESSAGES"
        const val ACTION_PAUSE_NOTIFICATION_TODAY = "de.talnolor.notification.NotificationAction.PAUSE_NOTIFICATION_TODAY"

        /** The notification channel of the alerts. */
        @JvmStatic
        fun createChannel(context: Context, manager: NotificationManager) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(CHANNEL_ID, context.getString(R.string.haf_push_channel_name), NotificationManager.IMPORTANCE_HIGH)
                channel.description = context.getString(R.string.haf_push_channel_description)
                manager.createNotificationChannel(channel)
            }
        }
    }
}
