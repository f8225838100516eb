/*
 * Two equal-width buttons that report a search through searchListener, with a flag for offline
 * search. The data mode is read once at construction, so a later change in MainConfig does not
 * update the buttons.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import de.talnolor.android.R
import de.talnolor.app.MainConfig

/**
 * The search button of the request screens. Where the app searches both on the server and in its own
 * data (hybrid data mode) a second button searches offline.
 */
class OnlineOfflineSearchButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    fun interface OnSearchListener {
        fun onSearch(offline: Boolean)
    }

    var searchListener: OnSearchListener? = null

    private val onlineButton = Button(context)
    private val offlineButton = Button(context)

    init {
        orientation = HORIZONTAL
        val offlineOnly = MainConfig.instance.dataMode == MainConfig.DataMode.OFFLINE
        onlineButton.setText(R.string.haf_search)
        // In offline data mode the main button already reports an offline search.
        onlineButton.setOnClickListener { searchListener?.onSearch(offlineOnly) }
        addView(onlineButton, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        offlineButton.setText(R.string.haf_search_offline)
        offlineButton.setOnClickListener { searchListener?.onSearch(true) }
        // Only hybrid mode shows the second button, which always asks for offline.
        offlineButton.visibility = if (MainConfig.instance.dataMode == MainConfig.DataMode.HYBRID) VISIBLE else GONE
        addView(offlineButton, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setOnSearchListener(listener: OnSearchListener?) {
        searchListener = listener
    }

    override fun setEnabled(enabled: Boolean) {
        // The child buttons are enabled and disabled together with the container, since a
        // LinearLayout does not pass that on.
        super.setEnabled(enabled)
        onlineButton.isEnabled = enabled
        offlineButton.isEnabled = enabled
    }
}
