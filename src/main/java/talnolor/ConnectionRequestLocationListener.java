/*
 * Writes a new origin and destination into the shared connection request and then asks the
 * screen's controller to update.
 */
package talnolor;

import de.talnolor.data.Location;
import de.talnolor.ui.planner.screen.ConnectionRequestScreen;

public final class ConnectionRequestLocationListener implements LocationPairListener {

    public final ConnectionRequestScreen screen;


    public ConnectionRequestLocationListener(ConnectionRequestScreen connectionRequestScreen) {
        this.screen = connectionRequestScreen;
    }


    @Override
    public final void onLocationsChanged(Location origin, Location destination) {
        ConnectionRequestScreen connectionRequestScreen = this.screen;
        // Reads the current request, changes both locations on it, then passes it back through
        // setRequest, so the request seen by later reads holds both values.
        ConnectionRequest request = RequestParams.getRequest();
        request.setOrigin(origin);
        request.destination = destination;
        RequestParams.setRequest(request);
        connectionRequestScreen.controller.requestUpdate(false);
    }
}
