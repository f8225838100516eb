/*
 * Supplies positions from Android's LocationManager, which the constructor takes from appContext
 * and which both kinds of work share. The last-location task scans the cached fixes of every
 * enabled provider and passes the newest one to set, or null when none exists or permission is
 * missing. createRequest wraps a request in ManagerRequest. ManagerRequest registers itself as
 * listener on the GPS and network providers that exist and are enabled, and passes each fix to
 * offerLocation until cancel unregisters it.
 */
package talnolor;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import de.talnolor.positioning.AndroidLocationPositioning;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.PositioningCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Location service on Android's own LocationManager (GPS and network providers), used where Google Play
 * services are not available.
 */
public final class FallbackLocationService extends LocationService {

    public static FallbackLocationService instance;

    /**
     * GPS first, then network; a request listens to every one of them that is usable, not just the
     * first.
     */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    public final LocationManager locationManager;

    public FallbackLocationService(Context context) {
        super(context);
        locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public LastLocationTask createLastLocationTask(LastLocationCallback callback) {
        return new LastLocationTask(callback) {
            @Override
            public void run() {
                // the newest of the providers' last known fixes
                Location newest = null;
                try {
                    // getProviders(true) lists only enabled providers, so stale fixes of disabled
                    // ones are never picked; it may include providers beyond PROVIDERS.
                    for (String provider : locationManager.getProviders(true)) {
                        Location location = locationManager.getLastKnownLocation(provider);
                        // Keeps the latest fix time: GPS at 1000 and network at 1500 gives the
                        // network fix; on equal times the one seen first stays, since the test is
                        // strict.
                        if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                            newest = location;
                        }
                    }
                } catch (SecurityException e) {
                    // Thrown when location permission is missing; any fix found before the throw
                    // is dropped, so the result is null, not partial.
                    newest = null;
                }
                set(newest != null ? new AndroidLocationPositioning(newest) : null);
            }
        };
    }

    @Override
    public PositioningRequest createRequest(LocationServiceRequest request) {
        return new ManagerRequest(request);
    }

    private final class ManagerRequest extends PositioningRequest implements LocationListener {

        ManagerRequest(LocationServiceRequest request) {
            super(request);
        }

        @Override
        public void start() {
            List<String> providers = new ArrayList<>();
            for (String provider : PROVIDERS) {
                if (locationManager.getAllProviders().contains(provider) && locationManager.isProviderEnabled(provider)) {
                    providers.add(provider);
                }
            }
            // With no usable provider nothing is registered and PROVIDER_DISABLED is reported
            // instead.
            if (providers.isEmpty()) {
                notifyError(PositioningCallback.ErrorType.PROVIDER_DISABLED);
                return;
            }
            try {
                for (String provider : providers) {
                    // A negative interval is clamped to 0 ms (-1 becomes 0), distance 0 asks for
                    // updates regardless of movement, and the main looper makes onLocationChanged
                    // run on the main thread.
                    locationManager.requestLocationUpdates(provider, Math.max(request.interval, 0), 0f, this, Looper.getMainLooper());
                }
            } catch (SecurityException e) {
                // If a later provider throws, earlier ones are already registered; removeUpdates
                // undoes them so no listener outlives the PERMISSION_DENIED error.
                locationManager.removeUpdates(this);
                notifyError(PositioningCallback.ErrorType.PERMISSION_DENIED);
            }
        }

        @Override
        public void cancel() {
            locationManager.removeUpdates(this);
        }

        @Override
        public void onLocationChanged(Location location) {
            // Fixes from both providers arrive here unfiltered; no comparison between GPS and
            // network happens in this class.
            offerLocation(new AndroidLocationPositioning(location));
        }
    }
}
