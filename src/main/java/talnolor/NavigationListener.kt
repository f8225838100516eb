package talnolor

/** Told each time the navigator has put another screen on view. */
fun interface NavigationListener {
    fun onNavigated(host: ActivityHost, screen: BaseFragment)
}
