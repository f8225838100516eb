/*
 * Client-side binder proxy for the Google location manager service. Each method writes the
 * interface token first and then its arguments, in the order the service expects. It sends the
 * call with a fixed transaction code. Most calls go through the inherited transact helper.
 * getLastLocation makes its own two-way call and reads back a Location.
 */
package talnolor;

import android.location.Location;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.location.LocationRequest;

public final class LocationManagerProxy extends BaseBinderProxy implements LocationService2 {
    public LocationManagerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.location.internal.IGoogleLocationManagerService");
    }

    @Override
    public final void removeLocationUpdates(LocationUpdateData iBlurLocationCallback) {
        Parcel parcel = Parcel.obtain();
        // The token has to come first so the receiving side can check the descriptor before it
        // reads any arguments.
        parcel.writeInterfaceToken(descriptor);
        LocationParcelUtils.writeParcelable(parcel, iBlurLocationCallback);
        transact(parcel, 59);
    }

    @Override
    public final Location getLastLocation() {
        try {
            Parcel parcel = Parcel.obtain();
            parcel.writeInterfaceToken(descriptor);
            Parcel reply = Parcel.obtain();
            try {
                // Flag 0 makes this a normal blocking call that waits for the reply parcel.
                remote.transact(7, parcel, reply, 0);
                // Rethrows any exception the service wrote into the reply.
                reply.readException();
            } catch (RuntimeException e) {
                // On a runtime failure the reply is recycled before the exception is rethrown. The
                // request parcel is recycled by the finally block in every case.
                reply.recycle();
                throw e;
            } finally {
                parcel.recycle();
            }
            // The reply is read only after the request parcel has been recycled, and the reply is
            // recycled once the Location has been extracted.
            Location location = (Location) LocationParcelUtils.readParcelable(reply, Location.CREATOR);
            reply.recycle();
            return location;
        } catch (Throwable thrown) {
            // Any throwable, including checked ones, is rethrown without being wrapped.
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public final void flushLocations(LocationReceiver iLocationReceiver, StatusCallback iLocationCallbackCallback) {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(descriptor);
        LocationParcelUtils.writeParcelable(obtain, iLocationReceiver);
        // The status callback is written as a strong binder rather than as a parcelable.
        obtain.writeStrongBinder(iLocationCallbackCallback);
        transact(obtain, 89);
    }

    @Override
    public final void requestLocationUpdatesDeprecated(LocationRequestOptions iLocationListenerOptions, LocationCallbackBinder iLocationCallback) {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(descriptor);
        LocationParcelUtils.writeParcelable(obtain, iLocationListenerOptions);
        obtain.writeStrongBinder(iLocationCallback);
        transact(obtain, 82);
    }

    @Override
    public final void requestLocationUpdates(LocationReceiver iLocationReceiver, LocationRequest locationRequest, StatusCallback iLocationCallbackCallback) {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(descriptor);
        LocationParcelUtils.writeParcelable(obtain, iLocationReceiver);
        // The order must be receiver, then request, then callback, because the service reads the
        // parcel in that order.
        LocationParcelUtils.writeParcelable(obtain, locationRequest);
        obtain.writeStrongBinder(iLocationCallbackCallback);
        transact(obtain, 88);
    }

    // Rethrows checked exceptions (such as RemoteException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Because of type erasure the cast does not check anything, so the original throwable is
        // thrown unchanged. The RuntimeException return type only lets callers write "throw
        // rethrowUnchecked(...)".
        throw (T) thrown;
    }
}
