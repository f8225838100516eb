/*
 * A text view that acts as a drag-and-drop target and exposes a custom drawable state while it is
 * marked hovered. Each drag callback sets the hovered flag and calls refreshDrawableState, which
 * makes the framework rebuild the state through onCreateDrawableState, so a state-list drawable
 * can style the hover.
 */
package de.talnolor.ui.draganddrop.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import de.talnolor.android.R
import talnolor.DragAndDropTarget

class DragAndDropTextView(context: Context, attrs: AttributeSet) :
    AppCompatTextView(context, attrs, R.attr.hafRequestInputStyle), DragAndDropTarget {

    private var hovered = false

    override fun onDragEntered() {
        hovered = true
        refreshDrawableState()
    }

    override fun onDragExited() {
        hovered = false
        refreshDrawableState()
    }

    /**
     * Starting a drag already marks the view hovered, so the hover styling appears as soon as a
     * drag begins, not only when it enters this view.
     */
    override fun onDragStarted() {
        hovered = true
        refreshDrawableState()
    }

    override fun onDragEnded() {
        hovered = false
        refreshDrawableState()
    }

    /**
     * Clears the hover and accepts every drop by returning true.
     */
    override fun onDrop(): Boolean {
        hovered = false
        refreshDrawableState()
        return true
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        return if (hovered) {
            // Reserve one extra slot for the drag-hovered state
            val drawableState = super.onCreateDrawableState(extraSpace + 1)
            // The extra slot reserved above is where the hovered attribute is merged in; without
            // it the array would have no room for it.
            mergeDrawableStates(drawableState, dragHoveredState)
            drawableState
        } else {
            super.onCreateDrawableState(extraSpace)
        }
    }

    companion object {
        private val dragHoveredState = intArrayOf(R.attr.state_drag_hovered)
    }
}
