package talnolor

import de.talnolor.data.history.ConnectionHistoryRepository
import de.talnolor.data.history.History
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.AppUtils

/**
 * Makes the connection the active one (in the background), then starts its navigation on the
 * details screen.
 */
class StartNavigationRunnable(
    private val connection: Connection2,
    private val navigator: ConnectionNavigator,
    private val screen: ConnectionDetailsScreen
) : Runnable {
    override fun run() {
        History.getActiveConnectionRepository()
            .put(ConnectionHistoryRepository.ConnectionData(screen.requestParams as? ConnectionRequest, connection, null))
        AppUtils.runOnUiThread(Runnable {
            if (screen.isAdded) {
                screen.startNavigation(connection, navigator)
            }
        })
    }
}
