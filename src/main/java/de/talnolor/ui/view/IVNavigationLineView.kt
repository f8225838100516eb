package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import talnolor.NavigateCardData

/**
 * A stop row of a navigation card: the section's line as a coloured bar beside the stop's name, and
 * the stop's time as its detail row ([detailView]).
 */
class IVNavigationLineView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val lineView = View(context)
    private val nameView = TextView(context)
    val detailView = TextView(context)

    init {
        orientation = HORIZONTAL
        val density = resources.displayMetrics.density
        addView(lineView, LayoutParams((4 * density).toInt(), LayoutParams.MATCH_PARENT).apply { marginEnd = (12 * density).toInt() })
        addView(LinearLayout(context).apply {
            orientation = VERTICAL
            addView(nameView)
            addView(detailView)
        })
    }

    /** Shows [stop] of [element]; [configKey] names the row's configuration, [listener] takes its clicks. */
    fun setNavigationElement(element: NavigateCardData.NavigationSection, stop: NavigateCardData.NavigationStop, configKey: String, listener: OnClickListener?, lineColor: Int) {
        lineView.setBackgroundColor(lineColor)
        nameView.text = stop.stop.location.name
        val minutes = stop.stop.time
        detailView.text = if (minutes >= 0) "%02d:%02d".format(minutes % 1440 / 60, minutes % 60) else null
        listener?.let { setOnClickListener(it) }
    }
}
