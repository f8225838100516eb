/*
 * Routes a dropped location to the request screen's controller by the target view's id. The start
 * input sets the start, and the target input sets the target.
 */
package talnolor

import de.talnolor.android.R
import de.talnolor.data.Location
import de.talnolor.ui.draganddrop.DragAndDropLayout
import de.talnolor.ui.planner.screen.ConnectionRequestScreen

/** A location dragged onto the start or target field of the request screen goes there. */
class DragEventListener(private val screen: ConnectionRequestScreen) : DragAndDropLayout.DragAndDropEventListener {
    override fun onDragStarted(item: Any?) {}

    override fun onDrop(target: DragAndDropTarget, item: Any?): Boolean {
        // Any item that is not a Location, or a target other than the two inputs, returns false,
        // so the drop is refused.
        val location = item as? Location ?: return false
        when ((target as? android.view.View)?.id) {
            R.id.input_start -> screen.controller.setStart(location)
            R.id.input_target -> screen.controller.setTarget(location)
            else -> return false
        }
        return true
    }

    override fun onDragEnded() {}
}
