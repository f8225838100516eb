package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** A compass arrow: turned to the orientation it is given. */
class ArrowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    fun setOrientation(orientation: Float) {
        rotation = orientation
    }

    /** Shows the arrow once it has a bearing. */
    fun update() {
        visibility = VISIBLE
    }
}
