package talnolor

import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.ConcurrencyUtils

/** The answer to "stop the running navigation and navigate this connection?": yes asks the navigation's options, then starts it. */
class StartNavigationAction(
    private val connection: Connection2,
    private val navigator: ConnectionNavigator,
    private val screen: ConnectionDetailsScreen
) : NavigationBannerUtils.StopConfirmListener {
    override fun onConfirm() {
        screen.askNavigationOptions(Runnable {
            ConcurrencyUtils.runOnBackgroundThread(StartNavigationRunnable(connection, navigator, screen))
        })
    }

    override fun onCancel() {
    }
}
