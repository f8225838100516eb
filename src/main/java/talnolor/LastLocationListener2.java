/*
 * Callback for the last known location. A non-null result has its point posted to the controller's
 * PositionUpdater on the UI thread through a PositionUpdateTask. The location service is then
 * started with the controller's locationRequest.
 */
package talnolor;

import de.talnolor.data.GeoPoint;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationService;
import de.talnolor.utils.AppUtils;

public final class LastLocationListener2 implements LocationService.LastLocationCallback {
    public final LocationController owner;
    public final LocationService locationService;

    public LastLocationListener2(LocationController owner, LocationService locationService) {
        this.owner = owner;
        this.locationService = locationService;
    }

    @Override
    public final void set(GeoPositioning geoPositioning) {
        LocationController controller = this.owner;
        // A null result skips the position update but still starts the service, so the service
        // starts whether or not a last location was known.
        if (geoPositioning != null) {
            PositionUpdater updater = controller.positionUpdater;
            GeoPoint point = geoPositioning.getPoint();
            AppUtils.runOnUiThread(new PositionUpdateTask(updater, point));
        }
        LocationServiceRequest locationRequest = controller.locationRequest;
        this.locationService.start(locationRequest);
    }
}
