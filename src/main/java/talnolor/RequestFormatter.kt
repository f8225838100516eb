package talnolor

import de.talnolor.data.DepartureFilter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The date and time of a request as the timetable server reads them (yyyyMMdd, HHmm[ss]). */
object RequestFormatter {
    @JvmStatic
    fun formatDate(time: DepartureFilter): String =
        SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(Date(time.timeMillis))

    @JvmStatic
    fun formatTime(time: DepartureFilter, withSeconds: Boolean): String =
        SimpleDateFormat(if (withSeconds) "HHmmss" else "HHmm", Locale.ROOT).format(Date(time.timeMillis))
}
