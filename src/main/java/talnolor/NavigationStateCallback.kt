package talnolor

import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/**
 * Hands the details screen the navigator when it starts: the screen's banner listener follows the
 * navigation's state (until the screen stops) and its navigate button starts or shows the navigation.
 */
class NavigationStateCallback(private val screen: ConnectionDetailsScreen) : (DefaultConnectionNavigator) -> Unit {
    override fun invoke(navigator: DefaultConnectionNavigator) {
        val listener = screen.NavigationBannerListener()
        listener.navigator = navigator
        navigator.addListener(listener)
        screen.navigationListener = listener
        screen.navigator = navigator
        screen.quickActions?.setNavigateListener(screen.NavigateClickListener(navigator))
    }
}
