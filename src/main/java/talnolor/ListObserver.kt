package talnolor

import de.talnolor.ui.planner.screen.ConnectionRequestScreen

/** Kind 1: a past request picked in the request history tab becomes the current request and is searched again. */
class ListObserver(private val screen: ConnectionRequestScreen, private val kind: Int) : (RequestParams2) -> Unit {
    override fun invoke(params: RequestParams2) {
        when (kind) {
            1 -> {
                RequestParams.setRequest(ConnectionRequest(params as ConnectionRequest))
                screen.viewModel.refreshTexts()
                screen.controller.startSearch(null)
            }
        }
    }
}
