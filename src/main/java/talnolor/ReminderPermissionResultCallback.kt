package talnolor

import androidx.activity.result.ActivityResultCallback
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/** The answer to the notification permission asked before a reminder: granted, the trip is saved with its reminder. */
class ReminderPermissionResultCallback(private val kind: Int, private val target: Any) : ActivityResultCallback<Map<String, Boolean>> {
    override fun onActivityResult(result: Map<String, Boolean>) {
        val screen = target as ConnectionDetailsScreen
        if (result.isNotEmpty() && result.values.all { it }) {
            screen.saveConnection(false, true)
        }
    }
}
