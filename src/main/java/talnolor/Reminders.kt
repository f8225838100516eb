package talnolor

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.JsonParser
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.notification.messaging.PushMessageHandler
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ConcurrencyUtils
import de.talnolor.utils.UiUtils
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * A reminder of a trip ([connection]): the notification shown [leadMinutes] before its departure ([time], in
 * milliseconds), with the trip's [title].
 */
class Reminder(
    @JvmField val id: String,
    @JvmField val type: Type,
    @JvmField val title: String,
    @JvmField val departure: Long,
    @JvmField val leadMinutes: Int,
    @JvmField val connection: Connection2,
) {
    enum class Type { CONNECTION_REMINDER }

    val time: Long get() = departure - leadMinutes * 60_000L

    companion object {
        /** The id of [connection]'s reminder. */
        @JvmStatic
        fun idOf(connection: Connection2): String = connection.getReconstructionKey() ?: connection.getId() ?: ExportWriter.title(connection)

        /** The reminder of [connection] (searched with [requestParams]), the configured lead time before it departs. */
        @JvmStatic
        fun create(context: Context?, connection: Connection2, requestParams: RequestParams2?, type: Type): Reminder {
            val departure = connection.getDate().atTime(connection.getDeparture().departureTime).getTimeInMillis()
            return Reminder(idOf(connection), type, ExportWriter.title(connection), departure, MainConfig.instance.getInt("REMINDER_LEAD_TIME", 15), connection)
        }
    }
}

/**
 * Keeps the reminders (by id, with their trips, for the push centre's list): each one scheduled is an alarm of the
 * device that shows its notification ([ReminderReceiver]); a reminder the push server sends
 * ([schedule] with pushedByServer) is a subscription there instead (its id kept in [serverIds]).
 */
class ReminderManager private constructor(private val context: Context) {
    private val prefs = context.getSharedPreferences("de.talnolor.reminders", Context.MODE_PRIVATE)
    private val serverIds = context.getSharedPreferences("de.talnolor.reminders.server", Context.MODE_PRIVATE)
    private val alarms get() = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /**
     * Schedules [reminder] in place of an earlier one of its trip; [exact] asks the device for the exact time. It is
     * kept (listed) once its alarm is set or the push server holds it; a failed call keeps none.
     */
    fun schedule(reminder: Reminder, exact: Boolean, pushedByServer: Boolean) = inBackground {
        end(reminder.id)
        if (pushedByServer) {
            val res = PushSubscriptionClient(context).call("SubscrCreate", buildJsonObject {
                put("userId", PushGcmRegistration.register(context))
                put("type", "REMINDER")
                put("description", reminder.title)
                put("time", reminder.time)
                put("ctxRecon", reminder.connection.getReconstructionKey())
            })
            serverIds.edit().putString(reminder.id, res.getValue("subscrId").jsonPrimitive.content).apply()
        } else {
            val intent = Intent(context, ReminderReceiver::class.java)
                .putExtra(ReminderReceiver.EXTRA_TITLE, reminder.title)
                .putExtra(ReminderReceiver.EXTRA_MINUTES, reminder.leadMinutes)
            val pending = PendingIntent.getBroadcast(context, reminder.id.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            if (exact) alarms.setExact(AlarmManager.RTC_WAKEUP, reminder.time, pending)
            else alarms.set(AlarmManager.RTC_WAKEUP, reminder.time, pending)
        }
        prefs.edit().putString(reminder.id, JsonConnection(reminder.connection).json.toString()).apply()
    }

    /** The trips of the kept reminders. */
    fun connections(): List<Connection2> = prefs.all.values.map { JsonConnection(JsonParser.parseString(it as String).asJsonObject) }

    /** Deletes the reminder with this id, and its alarm or its subscription on the push server; a failed call keeps it. */
    fun cancel(id: String) = inBackground { end(id) }

    /**
     * Shows the notification of the reminder that the push server sends as [subscriptionId], with the message's [title]
     * and [text] where it brings them; false when no reminder is held there.
     */
    fun showPushed(subscriptionId: String, title: String?, text: String?): Boolean {
        val id = serverIds.all.entries.firstOrNull { it.value == subscriptionId }?.key ?: return false
        val connection = JsonConnection(JsonParser.parseString(prefs.getString(id, null) ?: return false).asJsonObject)
        NotificationHelper.getInstance(context).show(NotificationHelper.ID_REMINDER, title ?: ExportWriter.title(connection),
            text ?: context.getString(R.string.haf_reminder_text, MainConfig.instance.getInt("REMINDER_LEAD_TIME", 15)))
        return true
    }

    /** Ends the reminder [id]: its subscription on the push server (if it has one), its alarm, and its place in the list. */
    private suspend fun end(id: String) {
        serverIds.getString(id, null)?.let { subscriptionId ->
            PushSubscriptionClient(context).delete(PushGcmRegistration.register(context), subscriptionId)
            serverIds.edit().remove(id).apply()
        }
        PendingIntent.getBroadcast(context, id.hashCode(), Intent(context, ReminderReceiver::class.java),
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE)?.let { alarms.cancel(it) }
        prefs.edit().remove(id).apply()
    }

    /** Runs [work] (which may call the push server) in the background, then the push centre shows the reminders anew; a failure is told as the other alerts' are. */
    private fun inBackground(work: suspend () -> Unit) = ConcurrencyUtils.runOnBackgroundThread {
        try {
            runBlocking { work() }
        } catch (e: Exception) {
            AppUtils.runOnUiThread { UiUtils.showToast(context, R.string.haf_push_action_error) }
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(PushMessageHandler.ACTION_UPDATE_UI))
    }

    companion object {
        private var instance: ReminderManager? = null

        @JvmStatic
        fun getInstance(context: Context?): ReminderManager =
            instance ?: ReminderManager(context!!.applicationContext).also { instance = it }
    }
}

/** Shows a reminder's notification when its alarm goes off. */
class ReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val minutes = intent.getIntExtra(EXTRA_MINUTES, 0)
        NotificationHelper.getInstance(context).show(
            NotificationHelper.ID_REMINDER,
            intent.getStringExtra(EXTRA_TITLE),
            context.getString(R.string.haf_reminder_text, minutes)
        )
    }

    companion object {
        const val EXTRA_TITLE = "de.talnolor.reminder.TITLE"
        const val EXTRA_MINUTES = "de.talnolor.reminder.MINUTES"
    }
}

/** Shows and cancels the app's own notifications (reminders: [ID_REMINDER], a running navigation: [ID_NAVIGATION]) on the app's channel. */
class NotificationHelper private constructor(private val context: Context) {
    private val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** Shows notification [id]; a tap sends the app [action] (the launch intent's by default). */
    fun show(id: Int, title: String?, text: String?, action: String = Intent.ACTION_MAIN) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(NotificationsSetupTask.CHANNEL_ID,
                context.getString(R.string.haf_app_name), NotificationManager.IMPORTANCE_DEFAULT))
        }
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)?.setAction(action)
        val builder = NotificationCompat.Builder(context, NotificationsSetupTask.CHANNEL_ID)
            .setSmallIcon(R.drawable.haf_subscription)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
        if (intent != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE))
        }
        manager.notify(id, builder.build())
    }

    fun cancel(id: Int) = manager.cancel(id)

    companion object {
        const val ID_REMINDER = 3
        const val ID_NAVIGATION = 4

        @JvmStatic
        fun getInstance(context: Context): NotificationHelper = NotificationHelper(context.applicationContext)
    }
}
