/*
 * Loads a connection from its reference string and opens its details screen. A cancelable progress
 * dialog is shown on the main thread, and the request runs on the IO dispatcher. Back on the main
 * thread, the dialog is dismissed. If a connection was obtained, it is passed to the screen's view
 * model before the screen is shown through the callback. The dialog's cancel listener gets a scope
 * built on loadJob.
 */
package talnolor

import talnolor.Connection2 as Connection
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import de.talnolor.data.DepartureFilter
import de.talnolor.data.Location
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.UiUtils
import de.talnolor.utils.putRequestParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

suspend fun reconstructAndShowConnection(connectionReference: String, context: ComponentActivity, callback: ActivityHost) {
    var dialog: AlertDialog? = null
    val loadJob = Job()

    withContext(Dispatchers.Main) {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(R.string.haf_push_load_connection)
        builder.setCancelable(true)
        builder.setOnCancelListener(DialogScopeListener(CoroutineScope(loadJob)))
        dialog = builder.show()
    }

    var connection: Connection? = null

    val request = ConnectionRequest(Location(""), Location(""), DepartureFilter(0)).apply {
        reference = connectionReference
    }

    withContext(Dispatchers.IO) {
        // Both the coroutine and loadJob are checked before and after the request, so the result
        // is neither stored nor reported once either is inactive.
        if (isActive && loadJob.isActive) {
            val result = OnlineRequestSource(context).requestConnection(request, false, null)

            if (isActive && loadJob.isActive) {
                if (result.isSuccess) {
                    connection = result.getOrNull()
                } else {
                    UiUtils.showToast(context, R.string.haf_push_load_failed)
                }
            }
        }
    }
    withContext(Dispatchers.Main) {
        // This runs in every outcome, so the dialog also closes after a failure or an inactive
        // job.
        dialog?.dismiss()

        connection?.let {
            val bundle = Bundle()
            bundle.putRequestParams("de.talnolor.arguments.details.requestParams", request)

            val screen = ConnectionDetailsScreen()
            screen.arguments = bundle
            // The view model receives the connection before the screen is shown.
            ScreenViewModels.forScreen(context, screen).setConnection(it, null)
            callback.show(screen, 7)
        }
    }
}
