package de.talnolor.utils.extension

import android.content.Context
import android.text.format.DateUtils
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/** The date written as [type] says; with [relative], today and tomorrow are named as such. */
fun ZonedDateTime.getDateString(context: Context, type: DateFormatType, relative: Boolean): String {
    val millis = toInstant().toEpochMilli()
    if (relative && (DateUtils.isToday(millis) || DateUtils.isToday(millis - DateUtils.DAY_IN_MILLIS))) {
        return DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS).toString()
    }
    val pattern = when (type) {
        DateFormatType.NORMAL -> "EEE, dd.MM.yyyy"
        DateFormatType.SHORT -> "dd.MM."
        DateFormatType.SHORT_NODAY -> "dd.MM.yyyy"
        DateFormatType.LONG, DateFormatType.DESCRIPTION -> "EEEE, d MMMM yyyy"
    }
    val locale = context.resources.configuration.locales.get(0) ?: Locale.getDefault()
    return format(DateTimeFormatter.ofPattern(pattern, locale))
}

/** The time of day in the device's format. */
fun ZonedDateTime.getTimeString(context: Context): String = DateTimeExt.getTimeString(this, context)
