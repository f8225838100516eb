/*
 * Adapts a LocationCallback, whose update method can throw RemoteException, to the
 * LocationUpdateSource listener.
 */
package talnolor;

import com.google.android.gms.maps.model.RuntimeRemoteException;

import android.location.Location;
import android.os.RemoteException;

/**
 * Forwards location updates to a callback.
 */
public final class LocationForwarder implements LocationUpdateSource.LocationListener {
    public final LocationCallback callback;

    public LocationForwarder(LocationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            callback.onLocationChanged(location);
        } catch (RemoteException e) {
            // The checked exception is rethrown unchecked, so the failure reaches whoever
            // delivered the update.
            throw new RuntimeRemoteException(e);
        }
    }
}
