/*
 * Receives the last known location and shows it: the point is handed to the location controller,
 * then the location view is refreshed.
 */
package talnolor;

import de.talnolor.data.GeoPoint;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationService;
import de.talnolor.ui.view.LocationView;

public final class LastLocationUpdater implements LocationService.LastLocationCallback {
    public final LocationController locationHandler;
    public final LocationView locationView;


    public LastLocationUpdater(LocationController locationHandler, LocationView locationView) {
        this.locationHandler = locationHandler;
        this.locationView = locationView;
    }

    @Override
    public final void set(GeoPositioning geoPositioning) {
        // A null result leaves both the controller's position and the view unchanged.
        if (geoPositioning != null) {
            GeoPoint point = geoPositioning.getPoint();
            this.locationHandler.setCurrentPosition(point);
            this.locationView.refreshView();
        }
    }
}
