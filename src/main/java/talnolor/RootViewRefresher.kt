package talnolor

import de.talnolor.ui.planner.screen.ConnectionRequestScreen

/** Kind 3: after a request came from outside, the request screen's form shows it. */
class RootViewRefresher(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            3 -> (target as ConnectionRequestScreen).viewModel.refreshTexts()
        }
    }
}
