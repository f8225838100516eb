/*
 * Suspends the caller while a progress dialog is shown: dismissing the dialog resumes the
 * coroutine, and cancelling the coroutine dismisses the dialog on the main thread.
 */
package talnolor

import android.app.ProgressDialog
import android.content.DialogInterface
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Shows a progress dialog with [message] on [screen] and suspends until the dialog is dismissed.
 */
class ProgressDialogCoroutine(val screen: ConnectionOverviewFragment, val message: String) {

    class DismissResumeListener(val continuation: CancellableContinuation<Unit>) : DialogInterface.OnDismissListener {

        override fun onDismiss(di: DialogInterface?) {
            // A cancellable continuation ignores a resume after cancellation, so a dismiss caused
            // by the cancel handler does not resume it again.
            continuation.resume(Unit)
        }
    }

    suspend operator fun invoke(scope: CoroutineScope) {
        suspendCancellableCoroutine<Unit> { continuation ->
            val progressDialog = ProgressDialog(screen.requireContext())
            progressDialog.setMessage(message)
            progressDialog.setOnDismissListener(DismissResumeListener(continuation))
            continuation.invokeOnCancellation(ProgressDialogDismisser(progressDialog))
            progressDialog.show()
        }
    }

    class ProgressDialogDismisser(val dialog: ProgressDialog) : (Throwable?) -> Unit {

        override fun invoke(th: Throwable?) {
            // Main.immediate runs dismiss at once when already on the main thread; otherwise the
            // cancelling thread blocks until the main thread has dismissed the dialog.
            runBlocking(Dispatchers.Main.immediate) {
                dialog.dismiss()
            }
        }
    }
}
