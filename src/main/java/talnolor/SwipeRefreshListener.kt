/*
 * On swipe-to-refresh, turns off buffering on the layout, queues a MapsRefreshTask to run 300 ms
 * later on the layout's handler, and refreshes the fragment.
 */
package talnolor

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.ui.view.BufferedSwipeRefreshLayout

class SwipeRefreshListener(
    private val layout: BufferedSwipeRefreshLayout,
    private val fragment: ConnectionOverviewFragment
) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        layout.bufferingEnabled = (false)
        layout.handler.postDelayed(MapsRefreshTask(4, layout), 300L)
        // The fragment refresh starts right away, before the delayed task runs.
        fragment.refresh()
    }
}
