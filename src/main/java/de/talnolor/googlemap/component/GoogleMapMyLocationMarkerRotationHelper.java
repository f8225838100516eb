/*
 * Rotates the map's my-location marker by giving the map a custom LocationSource whose locations
 * carry a chosen bearing. When the map activates it, RotationTracker starts one-second location
 * updates and registers with BearingProvider. Each new location or bearing calls dispatchLocation,
 * which copies the last location, swaps in the compass bearing when allowed, and hands the copy to
 * the map's listener. The helper installs the tracker on resume and detaches it on pause, and
 * updateBearingMode replaces the tracker. The tracker sets the shared bearingRegistered flag, and
 * both classes read it.
 */
package de.talnolor.googlemap.component;

import android.content.Context;
import android.location.Location;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import de.talnolor.app.MainConfig;
import de.talnolor.maps.component.BearingUpdateMode;
import de.talnolor.positioning.BearingProvider;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.PositioningCallback;
import androidx.annotation.Keep;

import talnolor.LocationServiceRequest;
import com.google.android.gms.maps.LocationSource;
import de.talnolor.googlemap.MapEngineView;
import talnolor.MyLocationMarkerRotationHelper;

import java.util.concurrent.TimeUnit;

public class GoogleMapMyLocationMarkerRotationHelper implements MyLocationMarkerRotationHelper {

    public static final long locationIntervalMs = TimeUnit.SECONDS.toMillis(1);
    public static final long bearingIntervalMs = TimeUnit.SECONDS.toMillis(1);

    /**
     * Result of the last registerListener call in activate; it gates compass bearings in
     * dispatchLocation and re-registration in updateBearingMode.
     */
    public boolean bearingRegistered;
    public Context context;
    public MapEngineView rotationTarget;

    public RotationTracker tracker;

    public void updateBearingMode(BearingUpdateMode bearingUpdateMode) {
        // REGULAR detaches the map's source, builds a tracker with one-second bearing updates, and
        // reinstalls it through start, which also applies the config switch. ACTIVE_COMPASS passes
        // -1 as the interval, marks the compass as preferred, and installs the tracker directly
        // without that switch.
        switch (bearingUpdateMode) {
            case REGULAR:
                tracker = null;
                stop();
                tracker = new RotationTracker(context);
                tracker.updateIntervalMs = bearingIntervalMs;
                if (bearingRegistered) {
                    BearingProvider.getInstance(tracker.appContext).registerListener(tracker, null, bearingIntervalMs);
                }
                start();
                break;
            case ACTIVE_COMPASS:
                tracker = new RotationTracker(context);
                tracker.updateIntervalMs = -1L;
                if (bearingRegistered) {
                    BearingProvider.getInstance(tracker.appContext).registerListener(tracker, null, -1L);
                }
                tracker.preferCompass = true;
                if (null != rotationTarget) {
                    rotationTarget.setLocationSource(tracker);
                }
                break;
        }
    }

    @Keep
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void start() {
        // Config switch, true when unset, that decides whether the tracker is installed at all.
        if (MainConfig.instance.getBoolean("MAP_MYLOCATION_CUSTOM_ROTATION", true)) {
            if (null != tracker && null != rotationTarget) {
                rotationTarget.setLocationSource(tracker);
            }
        }
    }

    @Keep
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void stop() {
        if (null != rotationTarget) {
            //disable tracker
            rotationTarget.setLocationSource(null);
        }
    }

    public final class RotationTracker implements LocationSource, PositioningCallback, BearingProvider.BearingChangeListener {

        public final Context appContext;
        public LocationSource.OnLocationChangedListener listener;
        public LocationService locationService;
        public LocationServiceRequest locationCallback;
        public float lastBearing;
        public boolean preferCompass;
        public long updateIntervalMs = bearingIntervalMs;

        public Location lastLocation;

        public RotationTracker(Context context) {
            appContext = context.getApplicationContext();
        }

        @Override
        public final void activate(LocationSource.OnLocationChangedListener locationListener) {
            this.listener = locationListener;
            // register update listeners
            locationService = LocationServiceFactory.getLocationService(appContext);

            locationCallback = new LocationServiceRequest(this);
            locationCallback.interval = (int) locationIntervalMs;

            locationService.start(locationCallback);

            // The returned flag is stored in the outer field, so a failed registration turns off
            // compass bearings for dispatched locations.
            bearingRegistered = BearingProvider.getInstance(appContext).registerListener(this, null, updateIntervalMs);
        }

        /** The map no longer shows this source: its location and bearing updates stop. */
        @Override
        public final void deactivate() {
            listener = null;
            locationService.cancelRequest(locationCallback);
            BearingProvider.getInstance(appContext).unregisterListener(this);
        }

        /**
         * Nothing is emitted until a first location exists; bearings that arrive before then are
         * only stored.
         */
        public final void dispatchLocation() {
            // pass custom location as update
            if (lastLocation == null) {
                return;
            }

            // copy of the current location to modify
            Location copy = new Location(lastLocation);

            // use the compass bearing if it is preferred or the location has none
            if (bearingRegistered && (preferCompass || lastLocation.getBearing() == 0)) {
                // Example: with preferCompass false, a fix with bearing 90 keeps 90, while a fix
                // with bearing 0 takes the last compass value, say 45. A reported bearing of
                // exactly 0 counts as no bearing.
                copy.setBearing(lastBearing);
            }

            // listener is null after deactivate, so late updates are dropped.
            if (listener != null) {
                listener.onLocationChanged(copy);
            }
        }

        @Override
        public final void onLocationFound(GeoPositioning geoPositioning) {
            if (geoPositioning != null && geoPositioning.getLocation() != null) {
                // Null fixes are skipped and the previous location is kept.
                lastLocation = geoPositioning.getLocation();
                dispatchLocation();
            }
        }

        @Override
        public final void onTimeout() {
            // ignored
        }

        @Override
        public final void onError(PositioningCallback.ErrorType error) {
            // ignored
        }

        @Override
        public final void onBearingChanged(float bearingTo, float bearingAbs) {
            // bearingTo is stored and bearingAbs is unused; each bearing change re-sends the last
            // location with it.
            lastBearing = bearingTo;
            dispatchLocation();
        }
    }

}
