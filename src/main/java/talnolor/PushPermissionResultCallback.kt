package talnolor

import androidx.activity.result.ActivityResultCallback
import de.talnolor.android.R
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.PermissionUtils
import de.talnolor.utils.UiUtils

/** The notification permission's answer for the details screen's push button: granted subscribes the connection. */
class PushPermissionResultCallback(private val screen: ConnectionDetailsScreen) : ActivityResultCallback<Map<String, Boolean>> {
    override fun onActivityResult(result: Map<String, Boolean>) {
        val connection = screen.getConnection()
        if (connection == null || !PermissionUtils.hasNotificationPermission(result)) {
            UiUtils.showToast(screen.requireContext(), R.string.haf_push_permission_hint)
        } else {
            screen.subscribe(null)
        }
    }
}
