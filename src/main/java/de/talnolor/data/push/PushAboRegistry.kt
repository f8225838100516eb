package de.talnolor.data.push

import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.PushAbo
import talnolor.Connection2

/**
 * The abos as the store last read or wrote them, for the screens that ask on the main thread
 * whether a connection or an id has an abo.
 */
class PushAboRegistry private constructor() {
    @Volatile
    var abos: List<PushAbo> = emptyList()

    fun hasAbo(id: String?): Boolean = findAbo(id) != null

    fun findAbo(id: String?): PushAbo? = if (id == null) null else abos.firstOrNull { it.id == id }

    /** The trip alarm of the connection (same checksum), or null. */
    fun findConnectionAbo(connection: Connection2): ConnectionPushAbo? =
        abos.filterIsInstance<ConnectionPushAbo>().firstOrNull { it.checksum != null && it.checksum == connection.routeId }

    companion object {
        private val instance = PushAboRegistry()

        @JvmStatic
        fun getInstance(): PushAboRegistry = instance
    }
}
