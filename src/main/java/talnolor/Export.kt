package talnolor

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.CalendarContract
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.Location
import de.talnolor.data.StopOver
import de.talnolor.data.TalnolorDateTime
import de.talnolor.utils.AppUtils
import de.talnolor.utils.UiUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.jsonObject
import java.util.Locale

/**
 * One export of a connection: [ExportHelper] has its [text] written (by the server or by
 * [ExportWriter]) and then calls [share], which hands it to the app that takes it.
 */
abstract class ExportRequest(@JvmField val connection: Connection2?) {
    @JvmField var subject: String? = null
    @JvmField var text: String? = null

    /** The form the server writes the text in. */
    abstract val mode: ShareTripMode

    abstract fun share(context: Context)
}

/** A connection put into the calendar: an event from departure to arrival with the trip as description. */
class CalendarExport(connection: Connection2) : ExportRequest(connection) {
    override val mode = ShareTripMode.TEXT

    override fun share(context: Context) {
        val con = connection!!
        val departure = con.getDeparture()
        val arrival = con.getArrival()
        val intent = Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.Events.TITLE, subject ?: ExportWriter.title(con))
            .putExtra(CalendarContract.Events.DESCRIPTION, text)
            .putExtra(CalendarContract.Events.EVENT_LOCATION, departure.location.name)
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, con.getDate().atTime(departure.departureTime).getTimeInMillis())
            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, con.getDate().atTime(arrival.arrivalTime).getTimeInMillis())
        context.startActivity(intent)
    }
}

/** A connection sent as mail or SMS. */
class MessageExport(connection: Connection2, override val mode: ShareTripMode) : ExportRequest(connection) {
    override fun share(context: Context) {
        val intent = if (mode == ShareTripMode.SMS) {
            Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", text)
        } else {
            Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, text)
        }
        context.startActivity(intent)
    }
}

/** Writes the text of an export on the device: the title, then each section from departure to arrival. */
object ExportWriter {
    @JvmStatic
    fun write(context: Context, request: ExportRequest) {
        val con = request.connection ?: return
        request.subject = title(con)
        request.text = (0 until con.getSectionCount()).joinToString("\n") { i ->
            val section = con.getSection(i)
            val name = section.getName()?.let { "$it: " } ?: ""
            name + stop(section.getDeparture(), true) + " - " + stop(section.getArrival(), false)
        }
    }

    @JvmStatic
    fun title(con: Connection2): String =
        con.getDeparture().location.name + " - " + con.getArrival().location.name + ", " + time(con.getDeparture().departureTime)

    private fun stop(stop: StopOver, departure: Boolean): String =
        time(if (departure) stop.departureTime else stop.arrivalTime) + " " + stop.location.name

    private fun time(minutes: Int): String = String.format(Locale.ROOT, "%02d:%02d", minutes / 60 % 24, minutes % 60)
}

/** Has the server write an export's text (HCI ShareTrip for the connection's reconstruction key), then shares it. */
class ServerExportTask(private val context: Context) {
    fun execute(request: ExportRequest) {
        MainScope().launch {
            val key = request.connection?.getReconstructionKey()
            val result = runCatching {
                val req = ShareTripRequest(key ?: "", listOf(request.mode))
                val res = PushSubscriptionClient(context).call("ShareTrip",
                    HciRequestExecutor.json.encodeToJsonElement(ShareTripRequest.serializer(), req).jsonObject)
                HciRequestExecutor.json.decodeFromJsonElement(ShareTripResult.serializer(), res)
            }
            val answer = result.getOrNull()
            if (answer?.text == null) {
                UiUtils.showToast(context, context.getString(R.string.haf_export_failed))
            } else {
                request.subject = answer.subject
                request.text = answer.text
                request.share(context)
            }
        }
    }
}

/** The forms the server writes a trip in. */
@Serializable
enum class ShareTripMode { MAIL, SMS, TEXT }

@Serializable
class ShareTripMail(val to: String? = null)

@Serializable
class ShareTripSms(val to: String? = null)

/** The answer to ShareTrip: the trip's text (and the subject of a mail). */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_ShareTrip")
class ShareTripResult(val subject: String? = null, val text: String? = null)

/**
 * The export choices of a connection: mail, SMS, calendar and the departure's place and time,
 * each where the configuration offers it (SMS where the device can send one).
 */
class ExportDialog(context: Context, connection: Connection2, location: Location, time: TalnolorDateTime) {
    @JvmField val dialog: AlertDialog?

    init {
        val config = MainConfig.instance
        val labels = ArrayList<String>()
        val actions = ArrayList<() -> Unit>()
        if (config.getBoolean("EXPORT_DIALOG_EMAIL", true)) {
            labels.add(context.getString(R.string.haf_export_email))
            actions.add { ExportHelper.export(context, MessageExport(connection, ShareTripMode.MAIL)) }
        }
        if (config.getBoolean("EXPORT_DIALOG_SMS", true) && AppUtils.isSMSAvailable(context)) {
            labels.add(context.getString(R.string.haf_export_sms))
            actions.add { ExportHelper.export(context, MessageExport(connection, ShareTripMode.SMS)) }
        }
        if (config.getBoolean("EXPORT_DIALOG_CALENDAR", true)) {
            labels.add(context.getString(R.string.haf_export_calendar))
            actions.add { ExportHelper.export(context, CalendarExport(connection)) }
        }
        if (config.getBoolean("EXPORT_DIALOG_LOCATION", false)) {
            labels.add(context.getString(R.string.haf_export_location))
            actions.add {
                val text = location.name + ", " + java.text.DateFormat.getDateTimeInstance().format(java.util.Date(time.getTimeInMillis()))
                context.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null))
            }
        }
        dialog = if (labels.isEmpty()) null else AlertDialog.Builder(context)
            .setTitle(R.string.haf_export_title)
            .setItems(labels.toTypedArray()) { _, which -> actions[which]() }
            .create()
    }
}
