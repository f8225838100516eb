package de.talnolor.maps.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import de.talnolor.android.map.R

/** The legend of the walking reach drawn around a flyout's location: how far it reaches, and a spinner while it loads. */
class ReachabilityLegendView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val text = TextView(context)
    private val progress = ProgressBar(context).apply { visibility = View.GONE }

    init {
        addView(text)
        addView(progress)
    }

    fun setMaxDuration(minutes: Int) {
        text.text = context.getString(R.string.haf_map_reachability_legend, minutes)
    }

    fun setLoading(loading: Boolean) {
        progress.visibility = if (loading) View.VISIBLE else View.GONE
    }
}
