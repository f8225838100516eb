package talnolor

import de.talnolor.ui.planner.screen.ConnectionRequestScreen

/** Kind 2: the current request changed (here or elsewhere): the request screen's form shows it. */
class RequestObserver(private val kind: Int, private val target: Any) : Observer<ConnectionRequest> {
    override fun onChanged(value: ConnectionRequest) {
        when (kind) {
            2 -> with(target as ConnectionRequestScreen) {
                viewModel.refreshTexts()
                dateTimeController.updateUi()
            }
        }
    }
}
