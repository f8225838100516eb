package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import de.talnolor.utils.ViewUtils

/**
 * An expandable list entry: the [Adapter]'s header, and below it the child and extra views, shown
 * only while expanded. A tap on the header expands or collapses it; a header that is an
 * [ExpandableView] is told.
 */
class ExpandView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /** The views of an expandable entry. */
    interface Adapter {
        fun getHeaderView(): ViewGroup

        fun getChildViews(viewGroup: ViewGroup): List<View>

        fun getExtraViews(): List<View>
    }

    private var header: View? = null
    private val details = ArrayList<View>()
    var isExpanded = false
        private set

    init {
        orientation = VERTICAL
    }

    fun setAdapter(adapter: Adapter) {
        removeAllViews()
        details.clear()
        val headerView = adapter.getHeaderView()
        ViewUtils.stripFromParent(headerView)
        headerView.setOnClickListener { setExpanded(!isExpanded) }
        addView(headerView)
        header = headerView
        details.addAll(adapter.getChildViews(this))
        details.addAll(adapter.getExtraViews())
        for (view in details) {
            ViewUtils.stripFromParent(view)
            addView(view)
        }
        setExpanded(isExpanded)
    }

    fun setExpanded(expanded: Boolean) {
        isExpanded = expanded
        for (view in details) {
            view.visibility = if (expanded) VISIBLE else GONE
        }
        (header as? ExpandableView)?.setExpanded(expanded)
    }
}
