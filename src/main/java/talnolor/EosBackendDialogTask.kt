/*
 * Startup task at low priority that may ask the user to choose a ticketing backend. It returns
 * early unless the service locator reports availability and the connector says user selection is
 * supported and currently required. Otherwise it shows the selection dialog on the main thread and
 * suspends until that dialog is dismissed, so the task does not finish while the choice is
 * pending.
 */
package talnolor

import android.content.DialogInterface

import de.talnolor.ticketing.TicketEosConnector

import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class EosBackendDialogTask : StartupTask(StartupPhase.LOW) {
    override suspend fun execute(activity: androidx.appcompat.app.AppCompatActivity) {
        if (!ServiceLocator.isAvailable(3)) return

        val ticketEosConnector = ServiceLocator.get(TicketEosConnector::class.java) as TicketEosConnector?
        if (ticketEosConnector != null &&
            ticketEosConnector.hasFeatureBackendSelectableByUser() &&
            ticketEosConnector.isBackendSelectionRequired(activity)
        ) {
            // The dialog is built and shown on the main dispatcher because Android UI must be
            // touched on the main thread.
            withContext(Dispatchers.Main) {
                suspendCancellableCoroutine<Unit> { continuation ->
                    ticketEosConnector.showBackendSelectionDialog(
                        activity,
                        false,
                        DialogInterface.OnDismissListener {
                            // The dismissal is handled first, then the dialog is dismissed, then
                            // the coroutine resumes and execute returns.
                            EosBackendHelper.onDialogDismissed(activity, ticketEosConnector)
                            it?.dismiss()
                            continuation.resume(Unit)
                        }
                    )

                    continuation.invokeOnCancellation { }
                }
            }
        }
    }
}
