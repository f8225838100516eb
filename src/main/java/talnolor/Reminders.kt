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
import de.talnolor.android.R
import de.talnolor.app.MainConfig

/**
 * A reminder of a trip: the notification shown [leadMinutes] before its departure ([time], in
 * milliseconds), with the trip's [title].
 */
class Reminder(
    @JvmField val id: String,
    @JvmField val type: Type,
    @JvmField val title: String,
    @JvmField val departure: Long,
    @JvmField val leadMinutes: Int,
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
            return Reminder(idOf(connection), type, ExportWriter.title(connection), departure, MainConfig.instance.getInt("REMINDER_LEAD_TIME", 15))
        }
    }
}

/**
 * Keeps the reminders (by id, for the push centre's list): each one scheduled is an alarm of the
 * device that shows its notification ([ReminderReceiver]); a reminder the push server sends
 * ([schedule] with pushedByServer) gets none.
 */
class ReminderManager private constructor(private val context: Context) {
    private val prefs = context.getSharedPreferences("de.talnolor.reminders", Context.MODE_PRIVATE)
    private val alarms get() = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /** Schedules [reminder]; [exact] asks the device for the exact time. */
    fun schedule(reminder: Reminder, exact: Boolean, pushedByServer: Boolean) {
        prefs.edit().putLong(reminder.id, reminder.time).apply()
        if (pushedByServer) return
        val intent = Intent(context, ReminderReceiver::class.java)
            .putExtra(ReminderReceiver.EXTRA_TITLE, reminder.title)
            .putExtra(ReminderReceiver.EXTRA_MINUTES, reminder.leadMinutes)
        val pending = PendingIntent.getBroadcast(context, reminder.id.hashCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        if (exact) alarms.setExact(AlarmManager.RTC_WAKEUP, reminder.time, pending)
        else alarms.set(AlarmManager.RTC_WAKEUP, reminder.time, pending)
    }

    /** Whether a reminder with this id is kept. */
    fun isScheduled(id: String): Boolean = prefs.contains(id)

    /** Deletes the reminder with this id, and its alarm. */
    fun cancel(id: String) {
        prefs.edit().remove(id).apply()
        PendingIntent.getBroadcast(context, id.hashCode(), Intent(context, ReminderReceiver::class.java),
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE)?.let { alarms.cancel(it) }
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

    fun show(id: Int, title: String?, text: String?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(NotificationsSetupTask.CHANNEL_ID,
                context.getString(R.string.haf_app_name), NotificationManager.IMPORTANCE_DEFAULT))
        }
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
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
