/*
 * Receives the last known position; when one is present, its point becomes the view model's
 * current location and the view is refreshed afterwards, while null is ignored.
 */
package talnolor

import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationService
import de.talnolor.ui.view.LocationView

class LastLocationListener(val viewModel: LocationViewModel, val locationView: LocationView) : LocationService.LastLocationCallback {
    override fun set(positioning: GeoPositioning?) {
        if (positioning != null) {
            viewModel.setCurrentLocation(positioning.getPoint())
            locationView.refreshLocation()
        }
    }
}
