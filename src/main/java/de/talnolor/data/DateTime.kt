package de.talnolor.data

import java.time.LocalDateTime
import java.time.ZoneId

/** A local date and time (ISO-8601 without zone), read in the device's time zone. */
class DateTime private constructor(private val value: LocalDateTime) {
    fun toEpochMillis(): Long = value.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    companion object {
        @JvmStatic
        fun parse(text: String): DateTime = DateTime(LocalDateTime.parse(text))
    }
}
