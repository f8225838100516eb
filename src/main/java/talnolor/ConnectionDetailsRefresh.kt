package talnolor

import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/**
 * With the app's navigation at hand the connection's navigate action may show (the screen's quick-action
 * state reads that flag), and the button shows whether the navigation runs along the screen's connection.
 */
class NavigationButtonUpdater(private val screen: ConnectionDetailsScreen, private val connection: Connection2) : (Navigation) -> Unit {
    override fun invoke(navigation: Navigation) {
        screen.actionState.saveCalendar = true
        val active = navigation.isRunning() && navigation.connection === connection
        screen.quickActions?.setNavigateButtonState(active)
    }
}
