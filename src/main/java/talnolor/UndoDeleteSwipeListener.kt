/*
 * On a swipe, keeps the current request, clears pending work and, in ANY_INPUT mode, dismisses the
 * current snackbar. It then shows an undo snackbar whose UndoDeleteAction holds the kept request,
 * and stores that snackbar as undoAction.
 */
package talnolor

import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.ui.view.HorizontalSwipeLayout

class UndoDeleteSwipeListener(val actions: ConnectionActions) : HorizontalSwipeLayout.OnSwipeListener {
    override fun onSwiped(view: HorizontalSwipeLayout?) {
        val oldRequest: ConnectionRequest = actions.paramsStore.current()
        actions.clearPending()
        if (actions.inputMode === MainConfig.InputMode.ANY_INPUT) {
            actions.currentSnackbar().dismiss()
        }
        val context = actions.context
        val deleteMessage = context.getString(R.string.haf_undo_delete_option)
        actions.undoAction = actions.showUndoSnackbar(
            deleteMessage,
            context.getString(R.string.haf_undo),
            UndoDeleteAction(actions, oldRequest)
        )
    }
}
