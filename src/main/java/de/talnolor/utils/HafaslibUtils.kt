package de.talnolor.utils

import talnolor.Connection2
import talnolor.Section

/** Helpers over the timetable model. */
object HafaslibUtils {

    /** The sections of [connection] in order. */
    @JvmStatic
    fun sections(connection: Connection2): List<Section> =
        (0 until connection.sectionCount).map { connection.getSection(it) }

    /** The connections a search found, in order. */
    @JvmStatic
    fun connections(result: talnolor.SearchResult): List<Connection2> = result.connections

    /** The entries of the station board [table] in time order. */
    @JvmStatic
    fun entries(table: talnolor.StationTable): Array<talnolor.StationTableEntry> = table.entries.toTypedArray()
}
