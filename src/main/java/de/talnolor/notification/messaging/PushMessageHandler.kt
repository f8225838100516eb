/*
 * Processes one pushed message off the main thread and reports the outcome to a listener.
 * onMessage starts a coroutine that runs handle and maps its Boolean, or any exception, to
 * onSuccess or onError. handle looks up the alert by sid in the push store; a held alert gets a
 * stored message, a notification unless paused, and a UI update broadcast. Without a held alert
 * the message is tried as a news channel push, then as a reminder. showNotification builds the
 * notification and its pending intents, all keyed by one id derived from the identifier it is
 * given.
 */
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
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.PushEvent
import de.talnolor.data.PushSubscription
import de.talnolor.data.push.PushManager
import de.talnolor.data.rss.RssPushSubscription
import de.talnolor.data.rss.RssRepository
import de.talnolor.notification.service.PushNotificationReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import talnolor.ReminderManager

/**
 * Turns a pushed message (the data of a messaging message: `sid` the subscription, `title`,
 * `text`, `time`) into a stored message of that alert and a notification. A tap on the
 * notification opens the alert's messages in the push centre; its "pause today" action pauses the
 * alert, a trip alert's "show" action opens its connection's details. A message for a news channel's
 * push opens that channel's feed, one of a reminder held on the server shows that reminder. Messages
 * for alerts the app does not hold are dropped.
 */
class PushMessageHandler(context: Context, private val listener: PushMessageProcessingListener) {
    /**
     * The coroutine outlives the call, so only the application context is kept.
     */
    private val context: Context = context.applicationContext

    fun onMessage(data: Map<String, String>) {
        // A fresh scope per message, never cancelled here; onMessage returns at once and the
        // listener is called later on an IO thread.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                if (handle(data)) listener.onSuccess() else listener.onError()
            } catch (e: Exception) {
                listener.onError()
            }
        }
    }

    private suspend fun handle(data: Map<String, String>): Boolean {
        // A message without a sid is reported as an error.
        val sid = data[KEY_SID] ?: return false
        val store = PushManager.getInstance().init(context).store
        // For an unheld alert the result is true if either the news branch or the reminder accepts
        // it, false otherwise.
        val abo = store.findAbo(sid)
            ?: return handleNews(sid, data) || ReminderManager.getInstance(context).showPushed(sid, data[KEY_TITLE], data[KEY_TEXT])
        val title = data[KEY_TITLE] ?: abo.description
        val text = data[KEY_TEXT] ?: ""
        // A missing or non-numeric time, such as "abc", falls back to now.
        val time = data[KEY_TIME]?.toLongOrNull() ?: System.currentTimeMillis()
        // Stored before the pause check, so paused alerts still collect their messages.
        store.addEvent(PushEvent(sid, time, title, text, false))
        // The pause is checked at the current time, not the message's time.
        if (!abo.isPausedAt(System.currentTimeMillis())) {
            showNotification(sid, title, text, details = abo is ConnectionPushAbo)
        }
        // Sent for every message of a held alert, paused or not.
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_UPDATE_UI))
        return true
    }

    /** A message of a news channel's push: the feeds are loaded anew, and the notification opens the channel's feed. */
    private suspend fun handleNews(sid: String, data: Map<String, String>): Boolean {
        // A sid that is no news channel's push yields false, so the reminder is tried next.
        val channelId = RssPushSubscription.channelOf(sid) ?: return false
        // Awaited before the notification is shown.
        RssRepository.instance.load(context)
        showNotification(channelId, data[KEY_TITLE] ?: channelId, data[KEY_TEXT] ?: "", ACTION_SHOW_RSS_NOTIFICATION, false)
        return true
    }

    private fun showNotification(sid: String, title: String, text: String, action: String = ACTION_SHOW_SUBSCRIPTION_MESSAGES, pausable: Boolean = true, details: Boolean = false) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        createChannel(context, manager)
        // The same identifier always gets the same id, so a new message replaces that identifier's
        // earlier notification; different identifiers can share a hash.
        val notificationId = sid.hashCode()
        // Falls back to an empty Intent when the package has no launch activity.
        val open = (context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent())
            .setAction(action)
            .putExtra(PushSubscription.INTENT_EXTRA_SID, sid)
            .putExtra(EXTRA_NOTIFICATION_ID, notificationId)
        val pause = Intent(context, PushNotificationReceiver::class.java)
            .setAction(ACTION_PAUSE_NOTIFICATION_TODAY)
            .putExtra(PushSubscription.INTENT_EXTRA_SID, sid)
            .putExtra(EXTRA_NOTIFICATION_ID, notificationId)
        // FLAG_UPDATE_CURRENT refreshes the extras of an earlier pending intent with the same
        // request code; FLAG_IMMUTABLE is required from Android 12 on.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.haf_menu_push)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, notificationId, open, flags))
        if (pausable) {
            builder.addAction(0, context.getString(R.string.haf_push_pause_today), PendingIntent.getBroadcast(context, notificationId, pause, flags))
        }
        if (details) {
            // Shares the request code with the content intent but differs in action, so the two
            // stay separate pending intents.
            builder.addAction(0, context.getString(R.string.haf_push_details), PendingIntent.getActivity(context, notificationId, Intent(open).setAction(ACTION_SHOW_CONNECTION_DETAILS), flags))
        }
        manager.notify(notificationId, builder.build())
    }

    companion object {
        /**
         * Keys of the pushed message's data map.
         */
        const val KEY_SID = "sid"
        const val KEY_TITLE = "title"
        const val KEY_TEXT = "text"
        const val KEY_TIME = "time"
        const val CHANNEL_ID = "talnolor-push-channel"
        const val EXTRA_NOTIFICATION_ID = "notification_id"
        const val ACTION_UPDATE_UI = "de.talnolor.notification.NotificationAction.UPDATE_UI"
        const val ACTION_SHOW_SUBSCRIPTION_MESSAGES = "de.talnolor.notification.NotificationAction.SHOW_SUBSCRIPTION_MESSAGES"
        const val ACTION_SHOW_CONNECTION_DETAILS = "de.talnolor.notification.NotificationAction.SHOW_CONNECTION_DETAILS"
        const val ACTION_SHOW_RSS_NOTIFICATION = "de.talnolor.notification.NotificationAction.SHOW_RSS_NOTIFICATION"
        const val ACTION_PAUSE_NOTIFICATION_TODAY = "de.talnolor.notification.NotificationAction.PAUSE_NOTIFICATION_TODAY"

        /** The notification channel of the alerts. */
        @JvmStatic
        fun createChannel(context: Context, manager: NotificationManager) {
            // Notification channels exist only from Android 8; creating an existing channel again
            // updates its name and description.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(CHANNEL_ID, context.getString(R.string.haf_push_channel_name), NotificationManager.IMPORTANCE_HIGH)
                channel.description = context.getString(R.string.haf_push_channel_description)
                manager.createNotificationChannel(channel)
            }
        }
    }
}
