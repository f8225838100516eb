/*
 * Serves a screen fragment in two roles: as an action it asks how to handle the push subscription,
 * and as a result callback it reacts to the notification permission request. run needs the
 * fragment to be a PushActionScreen, and onResult needs a ConnectionDetailsScreen; any other
 * fragment fails the cast. run launches a dialog on the activity's lifecycle scope and returns
 * false at once, so the user's answer arrives later through trackButtonClick. onResult subscribes
 * the screen's connection, first asking for confirmation when a cached id exists, or shows a
 * permission hint instead.
 */
package talnolor

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.PermissionUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.Text
import de.talnolor.utils.concurrency.DialogResult
import de.talnolor.utils.concurrency.alert
import kotlinx.coroutines.launch

class PushPermissionCallback(val fragment: BaseScreenFragment) : BaseScreenFragment.Action, ResultCallback {

    override fun run(): Boolean {
        val screen = fragment as PushActionScreen
        screen.requireActivity().lifecycleScope.launch {
            val alert = alert(
                context = screen.requireContext(),
                title = Text.FromResource(R.string.haf_pushdialog_set_commuter_alert),
                message = Text.FromResource(R.string.haf_pushdialog_set_commuter_disable_alert)
            )
            // A negative answer maps to 1, and any other result, including positive, maps to 0.
            val choice = when {
                alert == DialogResult.NEGATIVE -> 1
                else -> 0
            }
            // subscribe or unsubscribe depending on user choice
            screen.trackButtonClick(choice)
        }
        return false
    }

    override fun onResult(param: Any?) {
        val screen = fragment as ConnectionDetailsScreen
        val grantedMap = param as Map<String, Boolean>?
        val connection = screen.getConnection()
        // A missing connection shows the same hint as denied permission, so nothing is subscribed.
        if (connection == null || !PermissionUtils.hasNotificationPermission(grantedMap)) {
            PermissionHint.show(screen.view)
        } else {

            // With a cached id the user must confirm before subscribing; cancel leaves everything
            // unchanged.
            if (screen.cachedId != null) {
                val builder = AlertDialog.Builder(screen.requireContext())
                builder.setTitle(R.string.haf_pushdialog_set_connection_alert)
                val alert = StringUtils.getConSubscriptionMessage(
                    screen.requireContext(),
                    screen.cachedId
                )
                builder.setMessage(alert)
                builder.setPositiveButton(R.string.haf_ok) { _, _ ->
                    screen.subscribePush(connection)
                }
                builder.setNegativeButton(R.string.haf_cancel) { _, _ ->
                }
                builder.show()
            } else {
                screen.subscribePush(connection)
            }
        }
    }
}
