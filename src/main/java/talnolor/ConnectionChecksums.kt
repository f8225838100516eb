package talnolor

import de.talnolor.data.MyCalendar
import de.talnolor.data.TalnolorDataTypes.ConnectionChecksumType
import java.security.MessageDigest

/**
 * The checksum of a connection, for a stored connection that carries none: over its sections'
 * names, stops and times, and (NORMAL) its day; ANYDAY leaves the day out, so the same trip on
 * another day has the same checksum.
 */
object ConnectionChecksums {
    @JvmStatic
    fun compute(connection: Connection2, type: ConnectionChecksumType): String {
        val sb = StringBuilder()
        if (type == ConnectionChecksumType.NORMAL) sb.append(MyCalendar(connection.attributes).toJson(false)).append('|')
        for (i in 0 until connection.sectionCount) {
            val section = connection.getSection(i)
            sb.append(section.name).append('|')
                .append(section.departureStop.location.name).append('@').append(section.departureStop.departureTime).append('|')
                .append(section.arrivalStop.location.name).append('@').append(section.arrivalStop.arrivalTime).append(';')
        }
        return MessageDigest.getInstance("SHA-1").digest(sb.toString().toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
