/*
 * Given the last known position, sets its point, or null without one, on the view model, then
 * refreshes the flyout's location header if present.
 */
package talnolor

import de.talnolor.maps.flyout.SimpleLocationFlyout
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationService

class TariffPositionCallback(val headerViewModel: LocationViewModel, val flyout: SimpleLocationFlyout) : LocationService.LastLocationCallback {
    override fun set(positioning: GeoPositioning?) {
        headerViewModel.setPoint(positioning?.point)
        flyout.locationHeader?.refresh()
    }
}
