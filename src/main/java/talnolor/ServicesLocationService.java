/*
 * Supplies positions from the fused location provider of Google Play services to the
 * LocationService framework. A last-location task asks the client once and hands the result, or
 * null, to set. A positioning request registers a callback that passes each delivered location to
 * offerLocation until cancel removes it. Both paths catch SecurityException: the last-location
 * task then sets null, and a request reports PERMISSION_DENIED.
 */
package talnolor;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;

import de.talnolor.positioning.AndroidLocationPositioning;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.PositioningCallback;

/**
 * Location service on the fused location provider of Google Play services.
 */
public final class ServicesLocationService extends LocationService {

    public static ServicesLocationService instance;

    // update interval for requests that end with their first position
    private static final long SINGLE_REQUEST_INTERVAL_MS = 1000;

    public final FusedLocationProviderClient client;

    public ServicesLocationService(Context context) {
        super(context);
        // The client is built once per service and shared by every task and request it creates.
        client = LocationServices.getFusedLocationProviderClient(appContext);
    }

    @Override
    public LastLocationTask createLastLocationTask(LastLocationCallback callback) {
        return new LastLocationTask(callback) {
            @Override
            public void run() {
                try {
                    client.getLastLocation().addOnCompleteListener(task -> {
                        // A failed task and a missing last position both end as null, so the
                        // callback gets no position instead of an exception.
                        Location location = task.isSuccessful() ? task.getResult() : null;
                        set(location != null ? new AndroidLocationPositioning(location) : null);
                    });
                } catch (SecurityException e) {
                    set(null);
                }
            }
        };
    }

    @Override
    public PositioningRequest createRequest(LocationServiceRequest request) {
        return new FusedRequest(request);
    }

    private final class FusedRequest extends PositioningRequest {

        private final LocationCallback locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                for (Location location : result.getLocations()) {
                    offerLocation(new AndroidLocationPositioning(location));
                }
            }
        };

        FusedRequest(LocationServiceRequest request) {
            super(request);
        }

        @Override
        public void start() {
            // A request without a positive interval uses one second. For example, interval 0 gives
            // 1000 ms, while interval 5000 stays 5000.
            long interval = request.interval > 0 ? request.interval : SINGLE_REQUEST_INTERVAL_MS;
            LocationRequest locationRequest = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, interval).build();
            try {
                // Updates arrive on the main looper, so offerLocation runs on the main thread.
                client.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
            } catch (SecurityException e) {
                notifyError(PositioningCallback.ErrorType.PERMISSION_DENIED);
            }
        }

        @Override
        public void cancel() {
            // Removes the same callback object that start registered. Because it is a per-request
            // field, each FusedRequest removes only its own updates.
            client.removeLocationUpdates(locationCallback);
        }
    }
}
