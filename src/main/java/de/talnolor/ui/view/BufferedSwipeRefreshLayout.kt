package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/** The overview's pull-to-refresh: a refresh set while one is shown keeps the indicator, no restart of its animation. */
class BufferedSwipeRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs) {
    override fun setRefreshing(refreshing: Boolean) {
        if (refreshing != isRefreshing) super.setRefreshing(refreshing)
    }
}
