package talnolor

import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/** The navigate button shows whether the navigation runs along the screen's connection. */
class NavigationButtonUpdater(private val screen: ConnectionDetailsScreen, private val connection: Connection2) : (Navigation) -> Unit {
    override fun invoke(navigation: Navigation) {
        val active = navigation.isRunning() && navigation.connection === connection
        screen.quickActions?.setNavigateButtonState(active)
    }
}
