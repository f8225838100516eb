package talnolor

import de.talnolor.ui.planner.screen.ConnectionRequestScreen

/** Menu "clear input": the request starts afresh. */
class ClearInputListener(private val screen: ConnectionRequestScreen) : Runnable {
    override fun run() {
        RequestParams.instance.modify { reset() }
        screen.viewModel.refreshTexts()
    }
}
