package talnolor;

import android.location.Location;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback for receiving location updates.
 */
public interface LocationCallback extends IInterface {
    /**
     * Notifies the client of a new location update.
     *
     * @param location the changed location.
     */
    void onLocationChanged(Location location) throws RemoteException;
}
