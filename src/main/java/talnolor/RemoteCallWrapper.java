/*
 * A pending map operation with code 5. Running it calls performAction on the remote of the
 * holder's MapDelegate, and a RemoteException is rethrown as an unchecked RuntimeRemoteException.
 */
package talnolor;

import com.google.android.gms.maps.model.RuntimeRemoteException;

import android.os.RemoteException;

public final class RemoteCallWrapper implements PendingMapOperation {
    public final DelegateHolder binderProxy;

    public RemoteCallWrapper(MapDelegateHolder binderProxy) {
        this.binderProxy = binderProxy;
    }

    @Override
    public int getCode() {
        return 5;
    }

    @Override
    public void run() {
        try {
            // The holder's delegate must be a MapDelegate by the time run is called, or the cast
            // throws.
            MapDelegate binder = (MapDelegate) binderProxy.delegate;
            binder.remote.performAction();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
