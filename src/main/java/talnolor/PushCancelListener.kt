package talnolor

import android.content.DialogInterface

/** Cancelling the subscribe progress dialog cancels the subscription under way. */
class PushCancelListener(private val helper: PushDialogHelper) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        helper.cancel()
    }
}
