package de.talnolor.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import de.talnolor.android.R
import de.talnolor.data.request.connection.groups.SelectionGroupConfiguration
import talnolor.GroupMetrics

/** A connection group's toggle: its icon and title, and the shortest duration of its connections found. */
class ConnectionGroupItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var selectionGroup: SelectionGroupConfiguration? = null
    private var metrics: GroupMetrics? = null

    fun setSelectionGroup(group: SelectionGroupConfiguration?) {
        selectionGroup = group
    }

    fun setMetrics(metrics: GroupMetrics?) {
        this.metrics = metrics
    }

    /** Shows the toggle's group and metrics. */
    fun refresh() {
        val title = requireViewById<TextView>(R.id.text_connection_group_title)
        title.text = selectionGroup?.title
        selectionGroup?.iconName?.let { title.setCompoundDrawablesRelativeWithIntrinsicBounds(getIconDrawable(context, it), null, null, null) }
        requireViewById<TextView>(R.id.text_connection_group_metrics).text = metrics?.durationText(context)
    }

    companion object {
        /** The drawable named [iconName] ("haf_" prefixed), or null when there is none. */
        @JvmStatic
        fun getIconDrawable(context: Context, iconName: String): Drawable? {
            val id = context.resources.getIdentifier("haf_$iconName", "drawable", context.packageName)
            return if (id != 0) ContextCompat.getDrawable(context, id) else null
        }
    }
}
