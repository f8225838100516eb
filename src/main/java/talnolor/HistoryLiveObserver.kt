package talnolor

import de.talnolor.ui.planner.screen.ConnectionRequestScreen

/** Kind 2: the location history changed (names, favourites): the request form shows them anew. */
class HistoryLiveObserver(private val screen: ConnectionRequestScreen, private val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            2 -> screen.viewModel.refreshTexts()
        }
    }
}
