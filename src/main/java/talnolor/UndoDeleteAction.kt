package talnolor

import android.view.View

/** Undo of a swiped-away option set or of a cleared form: the request as it was before comes back. */
class UndoDeleteAction(private val actions: ConnectionActions, private val oldRequest: ConnectionRequest) : View.OnClickListener {
    override fun onClick(v: View?) {
        RequestParams.setRequest(oldRequest)
        actions.undoAction = null
        actions.viewModel.refreshTexts()
    }
}
