package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A vertical row that shows more of its content when expanded (the header of an expandable list
 * entry, e.g. a section of the connection details). Subclasses show or hide their details in
 * [setExpanded].
 */
abstract class ExpandableView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    /** Shows the details ([expanded]) or only the summary. */
    abstract fun setExpanded(expanded: Boolean)
}
