package talnolor

/**
 * The navigation map as a screen that starts a stack of its own (a connection dialog opens the
 * details on it, ConnectionDetailsTask kind 0); [MapNavigationScreen] is the screen.
 */
interface NavigationFragment {

    /** A stack whose first screen is this one. */
    fun createStack(): StackNavigable

    class Builder {
        fun build(host: ActivityHost): NavigationFragment = MapNavigationScreen()
    }
}
