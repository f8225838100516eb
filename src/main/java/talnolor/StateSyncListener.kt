package talnolor

import de.talnolor.data.DepartureFilter

// Passes a changed filter state on to the controller's view model.
class StateSyncListener(val controller: StateSyncController) : IntervalListener {
    /**
     * Each change is wrapped with its active flag and forwarded immediately.
     */
    override fun onConnectionChanged(filter: DepartureFilter, active: Boolean) {
        controller.viewModel.updateConnection(ConnectionChange(filter, active))
    }
}
