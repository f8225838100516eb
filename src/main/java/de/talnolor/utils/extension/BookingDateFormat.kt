package de.talnolor.utils.extension

import android.content.Context
import java.time.ZonedDateTime

/** The date as [type] says (NORMAL when null, DESCRIPTION when [descriptive]); [relative] names today and tomorrow. */
fun ZonedDateTime.getDateString(context: Context, type: DateFormatType?, relative: Boolean, descriptive: Boolean): String =
    getDateString(context, type ?: if (descriptive) DateFormatType.DESCRIPTION else DateFormatType.NORMAL, relative)
