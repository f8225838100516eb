package de.talnolor.utils.extension

import android.content.Context
import android.text.format.DateFormat
import java.time.ZonedDateTime
import java.util.Date

/** Date and time of a [ZonedDateTime] in the device's short formats. */
object DateTimeExt {
    @JvmStatic
    fun getDateString(time: ZonedDateTime, context: Context): String =
        DateFormat.getDateFormat(context).format(Date.from(time.toInstant()))

    @JvmStatic
    fun getTimeString(time: ZonedDateTime, context: Context): String =
        DateFormat.getTimeFormat(context).format(Date.from(time.toInstant()))
}
