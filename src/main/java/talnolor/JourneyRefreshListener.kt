package talnolor

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/** Swipe refresh of the journey details: reloads the journey. */
class JourneyRefreshListener(private val fragment: JourneyDetailsFragment) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.refresh()
    }
}
