package talnolor

import de.talnolor.ui.view.BufferedSwipeRefreshLayout

/**
 * Delayed UI steps, by kind. Kind 4: the overview's pull-to-refresh buffers the indicator again
 * once the user's refresh has shown it (SwipeRefreshListener).
 */
class MapsRefreshTask(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            4 -> (target as BufferedSwipeRefreshLayout).bufferingEnabled = true
            else -> throw IllegalArgumentException("unknown task $kind")
        }
    }
}
