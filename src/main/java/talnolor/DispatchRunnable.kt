/*
 * Runs one of four actions chosen by the integer type given at construction, with obj cast to the
 * type that action expects. The caller must pair each type code with a matching object, or the
 * cast in run throws ClassCastException.
 */
package talnolor

import androidx.activity.ComponentActivity

import de.talnolor.common.R
import de.talnolor.utils.CurrentPositionResolver

class DispatchRunnable constructor(private val type: Int, private val obj: Any) :
    Runnable {
    override fun run() {
        // Any type other than 0, 1 or 2 falls into the else branch and is treated as a
        // CurrentPositionResolver.
        when (type) {
            0 -> {
                val executor = obj as ComponentActivity.e
                val runnable = executor.e
                if (runnable != null) {
                    runnable.run()
                    // The field is cleared after running, so a later run of this branch finds null
                    // and does nothing.
                    executor.e = null
                }
            }
            1 -> {
                val dispatcher = obj as androidx.work.impl.background.systemalarm.c
                androidx.work.impl.background.systemalarm.c.c(dispatcher)
            }
            2 -> {
                val backgroundTask = obj as BackgroundTask
                // Completes the background task with false.
                backgroundTask.complete(false)
            }
            else -> {
                val currentPositionResolver = obj as CurrentPositionResolver
                // The timeout dialog appears only when the position is still unresolved and the
                // resolver is still active.
                if (!currentPositionResolver.isResolved) {
                    if (currentPositionResolver.isActive) {
                        val builder = androidx.appcompat.app.AlertDialog.Builder(currentPositionResolver.context)
                        builder.setMessage(R.string.haf_error_current_position_timeout)
                        builder.setPositiveButton(R.string.haf_ok, null)
                        builder.show()
                    }
                }
            }
        }
    }
}
