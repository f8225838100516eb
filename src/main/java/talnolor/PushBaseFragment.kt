package talnolor

import android.app.Dialog
import android.os.Handler
import android.os.Looper
import de.talnolor.utils.ConcurrencyUtils

/** A screen of the push centre: it posts dialogs on its [handler], runs its tasks in the background and shows one progress dialog. */
open class PushBaseFragment : BaseScreenFragment() {
    val handler = Handler(Looper.getMainLooper())
    var progressDialog: Dialog? = null

    /** Runs [task] off the main thread. */
    fun execute(task: Runnable) = ConcurrencyUtils.runOnBackgroundThread(task)

    fun dismissProgressDialog() {
        handler.post {
            progressDialog?.dismiss()
            progressDialog = null
        }
    }
}
