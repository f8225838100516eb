/*
 * Stores a pending value for one network map, then passes the whole pending map to every listener.
 */
package talnolor

import de.talnolor.maps.NetworkMapService

class NetworkMapServiceUpdater(
    private val service: NetworkMapService,
    private val networkMap: NetworkMap,
    private val value: Long
) : Runnable {

    override fun run() {
        val id = networkMap.id
        // toInt keeps only the low 32 bits, so 4294967297L is stored as 1.
        service.pendingMaps[id] = value.toInt()
        val it = service.listeners.iterator()
        while (it.hasNext()) {
            it.next().onPendingUpdated(service.pendingMaps)
        }
    }
}
