/*
 * Chooses an action from the type code. 0 triggers an update, and 1 reloads abos only when the
 * push store has any. Any other code dismisses and clears a resolver's progress dialog.
 */
package talnolor

import android.app.Dialog
import de.talnolor.data.push.PushManager
import de.talnolor.ui.notification.viewmodel.PushUpdateListener
import de.talnolor.utils.CurrentPositionResolver

class RunnableDispatcher(val type: Int, val receiver: Any) : Runnable {

    override fun run() {
        when (type) {
            // The receiver must be of the type that matches the code, otherwise the cast fails.
            0 -> (receiver as UpdateTrigger).trigger(true)
            1 -> (receiver as PushUpdateListener).apply {
                if (PushManager.getInstance().store.hasAbos()) {
                    PushAboLoader(context, activity).load(PushAboLoadCallback(this), false)
                }
            }
            else -> (receiver as CurrentPositionResolver).apply {
                val dialog: Dialog? = progressDialog
                if (dialog != null) {
                    dialog.dismiss()
                    // Cleared after dismissing, so a later run finds null and does nothing.
                    progressDialog = null
                }
            }
        }
    }
}
