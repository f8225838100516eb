package de.talnolor.utils

import talnolor.Connection2
import talnolor.Section

/** Helpers over the timetable model. */
object HafaslibUtils {

    /** The sections of [connection] in order. */
    @JvmStatic
    fun sections(connection: Connection2): List<Section> =
        (0 until connection.sectionCount).map { connection.getSection(it) }

    /** The entries of the station board [table] in time order. */
    @JvmStatic
    fun entries(table: talnolor.StationTable): Array<talnolor.StationTableEntry> = table.entries.toTypedArray()
}
