package talnolor

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import de.talnolor.android.R
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/** Shows the opt-in dialog of [handler]; agreeing stores the configured dialog id as the last confirmed one, and the start goes on. */
class OptInDialogRunnable(
    private val activity: AppCompatActivity,
    private val continuation: CancellableContinuation<Unit>,
    val handler: OptInDialogHandler
) : Runnable {
    override fun run() {
        AlertDialog.Builder(activity)
            .setTitle(R.string.haf_opt_in_title)
            .setMessage(R.string.haf_opt_in_text)
            .setCancelable(false)
            .setPositiveButton(R.string.haf_opt_in_agree) { _, _ ->
                RecordStore.getMap("DIALOG_ID_STORAGE")
                    .put("LAST_CONFIRMED_ID", AppConfig.instance.getInt("SIMPLE_OPT_IN_DIALOG_ID", 0).toString())
                continuation.resume(Unit)
            }
            .show()
    }
}
