package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * The overview's pull-to-refresh. While [bufferingEnabled], a refresh that the app starts shows its
 * indicator only after [BUFFER_MILLIS], so short loads don't flash it; a refresh the user pulls shows at once.
 */
class BufferedSwipeRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs) {
    var bufferingEnabled: Boolean = true
    private val showRefreshing = Runnable { super.setRefreshing(true) }

    override fun setRefreshing(refreshing: Boolean) {
        removeCallbacks(showRefreshing)
        if (refreshing && bufferingEnabled && !isRefreshing) {
            postDelayed(showRefreshing, BUFFER_MILLIS)
        } else if (refreshing != isRefreshing) {
            super.setRefreshing(refreshing)
        }
    }

    companion object {
        const val BUFFER_MILLIS = 300L
    }
}
