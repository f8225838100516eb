package talnolor

import de.talnolor.ui.planner.screen.ConnectionRequestScreen

/** The selected history tab is reported to tracking. */
class TabChangeObserver(private val screen: ConnectionRequestScreen) : Observer<String?> {
    override fun onChanged(value: String?) {
        value?.let { screen.trackTab(it) }
    }
}
