package de.talnolor.utils

import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime

/** Epoch milliseconds as a date-time in the device's time zone. */
fun Long.millisToZonedDateTime(): ZonedDateTime = Instant.ofEpochMilli(this).atZone(ZoneId.systemDefault())
