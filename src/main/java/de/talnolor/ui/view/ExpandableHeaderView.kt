package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * A header whose first child is its title bar: tapping it shows or hides the other children and
 * tells the [listeners].
 */
class ExpandableHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface ExpandListener {
        fun onExpanded()
        fun onCollapsed()
    }

    /** Keeps the list below at its top when the header opens or closes. */
    class RecyclerViewListener(private val recyclerView: RecyclerView?) : ExpandListener {
        override fun onExpanded() {
            recyclerView?.scrollToPosition(0)
        }

        override fun onCollapsed() {
            recyclerView?.scrollToPosition(0)
        }
    }

    val listeners: MutableList<ExpandListener> = ArrayList()

    var isExpanded: Boolean = true
        private set

    /** The height when collapsed: its title bar only. */
    val collapsedHeight: Int
        get() = getChildAt(0)?.height ?: 0

    /** The height it has now. */
    val currentHeight: Int
        get() = height

    init {
        orientation = VERTICAL
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        getChildAt(0)?.setOnClickListener { setExpanded(!isExpanded) }
    }

    fun setExpanded(expanded: Boolean) {
        isExpanded = expanded
        for (i in 1 until childCount) getChildAt(i).visibility = if (expanded) View.VISIBLE else View.GONE
        listeners.forEach { if (expanded) it.onExpanded() else it.onCollapsed() }
    }
}
