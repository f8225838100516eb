package talnolor

import de.talnolor.maps.NetworkMapService

/** Posted to the main thread when the current map's download ended; kind 1: it finished. */
class MapsRefreshTask(private val kind: Int, private val service: NetworkMapService) : Runnable {
    override fun run() {
        service.finishCurrentMap(kind == 1)
    }
}
