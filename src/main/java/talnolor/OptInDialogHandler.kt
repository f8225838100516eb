/*
 * Checks at startup whether the configured opt-in dialog id is newer than the confirmed one and,
 * if so, holds the startup task until the dialog flow resumes it.
 */
package talnolor

import androidx.appcompat.app.AppCompatActivity
import de.talnolor.utils.AppUtils
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * StartupTask zum Anzeigen des Opt-in-Dialogs, sobald eine neuere
 * Dialog-ID konfiguriert ist als die zuletzt bestätigte.
 */
class OptInDialogHandler : StartupTask(StartupPhase.OPT_IN) {

    override suspend fun execute(activity: AppCompatActivity) {
        // The default of 0 means no dialog is configured, so nothing is shown.
        val currentId = AppConfig.instance.getInt("SIMPLE_OPT_IN_DIALOG_ID", 0)
        // If no id was ever confirmed, Int.MIN_VALUE makes any positive configured id count as
        // newer. For example, configured 3 with stored "2" shows the dialog, while stored "3" does
        // not.
        val lastConfirmedId = RecordStore
            .getMap("DIALOG_ID_STORAGE")
            .get("LAST_CONFIRMED_ID")?.toInt() ?: Int.MIN_VALUE

        if (currentId > 0 && currentId > lastConfirmedId) {
            // execute stays suspended until OptInDialogRunnable resumes the continuation on the UI
            // thread, or until the coroutine is cancelled.
            suspendCancellableCoroutine<Unit> { continuation ->
                AppUtils.runOnUiThread(OptInDialogRunnable(activity, continuation, this))
            }
        }
    }
}
