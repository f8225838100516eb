package talnolor

import de.talnolor.android.R
import de.talnolor.ui.planner.screen.ConnectionRequestScreen

/** Menu "clear input": the request starts afresh; the snackbar's undo brings the request back. */
class ClearInputListener(private val screen: ConnectionRequestScreen) : Runnable {
    override fun run() {
        val actions = screen.controller
        val oldRequest = actions.paramsStore.current()
        actions.clearPending()
        RequestParams.instance.modify { reset() }
        screen.viewModel.refreshTexts()
        actions.undoAction = actions.showUndoSnackbar(
            screen.getString(R.string.haf_undo_clear_input),
            screen.getString(R.string.haf_undo),
            UndoDeleteAction(actions, oldRequest)
        )
    }
}
