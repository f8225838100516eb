package talnolor

import android.app.ProgressDialog
import de.talnolor.android.R
import de.talnolor.utils.UiUtils

/** The end of the push alarm settings' save: a success closes the progress dialog and the settings with the saved message ([ProgressDialogCallback]); a failure is told and the settings stay. */
class SubscribeResultCallback(private val fragment: PushSubscribeFragment, private val dialog: ProgressDialog) : PushSubscriptionCallback {
    override fun onSuccess() {
        fragment.result.message = fragment.getString(R.string.haf_push_subscribed)
        ProgressDialogCallback(fragment, dialog).onFinished()
    }

    override fun onFailure(message: CharSequence?) {
        dialog.dismiss()
        if (message != null) {
            UiUtils.showToast(fragment.requireContext(), message)
        }
    }

    override fun onCanceled() {
    }
}
