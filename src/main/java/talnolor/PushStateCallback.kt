package talnolor

import android.Manifest
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import de.talnolor.utils.AsyncCallback
import de.talnolor.utils.ConcurrencyUtils

/**
 * The push button's answer once the connection's alert is known: without one, the notification
 * permission is asked for and the connection subscribed; with one, the user may delete it.
 */
class PushStateCallback(@Suppress("UNUSED_PARAMETER") listener: View.OnClickListener) : AsyncCallback<ConnectionPushState> {
    override fun onResult(result: ConnectionPushState) {
        val screen = result.screen
        if (!screen.isAdded) return
        val abo = result.abo
        if (abo == null) {
            screen.pushPermissionLauncher?.launch(arrayOf(Manifest.permission.POST_NOTIFICATIONS))
        } else {
            AlertDialog.Builder(screen.requireContext())
                .setTitle(R.string.haf_text_push_delete_abo)
                .setMessage(abo.description)
                .setPositiveButton(R.string.haf_ok) { _, _ ->
                    ConcurrencyUtils.runOnBackgroundThread(NewPushActivationRunnable(screen, 2))
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }

    override fun onError(error: Exception) {
        Log.w("PushStateCallback", "alerts not readable", error)
    }
}
