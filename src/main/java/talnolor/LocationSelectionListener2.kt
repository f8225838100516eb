/*
 * When a location is picked, queues a request for it with the given action, then clears the map
 * selection and the screen's location.
 */
package talnolor

import de.talnolor.data.Location

class LocationSelectionListener2(private val owner: LocationMapScreen) : LocationSelectionListener {

    override fun onLocationSelected(location: Location, action: Int) {
        // Earlier requests are dropped only while the view model is not busy; a null busy value
        // counts as not busy.
        if (owner.mapViewModel.busy.value != true) {
            owner.requestActions.clear()
        }
        owner.requestActions.request(location, action)
        owner.mapViewModel.select(null)
        owner.updateLocation(null)
    }
}
