package talnolor

import de.talnolor.data.history.History
import de.talnolor.navigation.NavigationManagerProvider
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.AppUtils

/** Background work on a navigation's change; kind 1: the navigated connection was updated. */
class NavigationUpdateRunnable(private val kind: Int, private val screen: ConnectionDetailsScreen) : Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                // the active connection is kept as the navigation updated it; the screen shows it anew
                val connection = NavigationManagerProvider.navigation.connection ?: return
                if (History.getActiveConnectionRepository().getItem() != null) {
                    History.getActiveConnectionRepository().put(connection)
                }
                AppUtils.runOnUiThread(Runnable {
                    if (screen.isAdded) {
                        screen.refreshView()
                    }
                })
            }
        }
    }
}
