package talnolor

import de.talnolor.maps.NetworkMapService
import de.talnolor.ui.view.BufferedSwipeRefreshLayout

/**
 * Delayed UI steps, by kind. Kind 1: the current network map's download finished
 * (NetworkMapService). Kind 2: a tariff search lacks start and destination (ResultTask). Kind 4: the overview's pull-to-refresh buffers the indicator again once the
 * user's refresh has shown it (SwipeRefreshListener).
 */
class MapsRefreshTask(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            1 -> (target as NetworkMapService).finishCurrentMap(true)
            2 -> (target as ResultTask).callback.onError(TariffError.ORIGIN_AND_DESTINATION_MISSING)
            4 -> (target as BufferedSwipeRefreshLayout).bufferingEnabled = true
            else -> throw IllegalArgumentException("unknown task $kind")
        }
    }
}
