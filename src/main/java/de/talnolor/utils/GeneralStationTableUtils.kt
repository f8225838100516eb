package de.talnolor.utils

import de.talnolor.data.DepartureFilter
import talnolor.EntryAggregation
import talnolor.StationTableEntry
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Rules of station boards shared by their rows and groups. */
object GeneralStationTableUtils {

    /** Whether [entry] is on the day of [requestTime] (today without one). */
    @JvmStatic
    fun isOnDay(entry: StationTableEntry, requestTime: DepartureFilter?, departure: Boolean): Boolean {
        val day = SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(Date(requestTime?.getTimeMillis() ?: System.currentTimeMillis()))
        return entry.date == day
    }

    /** Orders aggregated entries by the time of their first journey at the station (real time if [useRealtime]). */
    class EntryAggregationTimeComparator : Comparator<EntryAggregation.AggregationEntry> {
        var departure = true
        var useRealtime = false

        override fun compare(a: EntryAggregation.AggregationEntry, b: EntryAggregation.AggregationEntry): Int =
            time(a.firstJourney as StationTableEntry).compareTo(time(b.firstJourney as StationTableEntry))

        private fun time(entry: StationTableEntry): Long {
            val stop = entry.stopOver
            val planned = if (departure) stop.departureTime else stop.arrivalTime
            val real = if (departure) stop.realDepartureTime else stop.realArrivalTime
            return entry.timeMillis + 60_000L * ((if (useRealtime && real >= 0) real else planned) - planned)
        }
    }
}
