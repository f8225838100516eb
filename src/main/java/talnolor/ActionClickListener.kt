/*
 * Dispatches a click to one of three handlers chosen by id.
 */
package talnolor

import android.view.View
import de.talnolor.ui.draganddrop.view.DragAndDropHistoryItemView

class ActionClickListener(val id: Int, val target: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        // Ids other than 0 and 1 take the fragment branch, and a target of the wrong type throws
        // ClassCastException.
        when (id) {
            0 -> (target as DragAndDropPresenter).performAction()
            1 -> ViewLocationHelper.show(view, (target as DragAndDropHistoryItemView).item.location, false)
            else -> (target as DragAndDropFragment).actionHandler().handleClick(view)
        }
    }
}
