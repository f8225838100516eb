/*
 * Builds a map camera update from a ZoomPositionBuilder and hands it to the caller's callback. If
 * the builder asks for the current position, or holds exactly one point, the update is built
 * inside an asynchronous last-location request: a location outside the given bbox fits the camera
 * to that box. Otherwise the camera centers on the location, or on the single point, using the
 * builder's zoom, tilt and bearing. In all other cases it fits the camera to every builder point
 * at once. A new call cancels the request still pending from the previous call.
 */
package talnolor;

import android.content.Context;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.GeoRect;
import de.talnolor.data.request.CancelableTask;
import de.talnolor.maps.MapAnimationCallback;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.utils.GeoUtils;

import java.lang.ref.WeakReference;

public final class CameraZoomHandler implements MapCameraTarget {
    public final ZoomPositionBuilder builder;
    /**
     * Holds the last location request only weakly, so the handler never keeps it alive; moveCamera
     * cancels it before starting another, so only the newest request can still deliver.
     */
    public WeakReference<CancelableTask> pendingTask = new WeakReference<>(null);

    public CameraZoomHandler(ZoomPositionBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void moveCamera(Context context, @Nullable GeoRect bbox, int width, int height, RouteCallback<CameraUpdate> callback) {
        CancelableTask task = pendingTask.get();
        if (task != null) {
            task.cancel();
            pendingTask.clear();
        }
        // The asynchronous path runs when the current position is wanted or the bounds hold
        // exactly one point; two or more points with no current-position flag go straight to
        // createBoundsUpdate.
        if (builder.zoomCurrentPosition() || (builder.getBounds() != null && builder.getBounds().length == 1)) {
            LocationService locationService = LocationServiceFactory.getLocationService(context);
            pendingTask = new WeakReference<>(locationService.getLastLocation(geoPositioning -> {
                LatLng location;
                // A known location outside the viewport box is not centered on; the camera fits
                // the box itself instead, with zero padding.
                if (builder.zoomCurrentPosition() && geoPositioning != null && bbox != null && !GeoUtils.isPointInRect(geoPositioning.getPoint(), bbox)) {
                    LatLng southWest = new LatLng(bbox.getLowerLatitude(), bbox.getLeftLongitude());
                    LatLng northEast = new LatLng(bbox.getUpperLatitude(), bbox.getRightLongitude());
                    LatLngBounds latLngBounds = new LatLngBounds(southWest, northEast);
                    CameraUpdate boundsUpdate;
                    try {
                        CameraUpdateFactoryDelegate delegate = CameraUpdateFactory.a;
                        Preconditions.checkNotNull(delegate, "CameraUpdateFactory is not initialized");
                        boundsUpdate = new CameraUpdate(delegate.newLatLngBounds(latLngBounds, 0));
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    callback.onResult(boundsUpdate);
                    return;
                }
                // The device location wins over a single bounds point. With no location it falls
                // back to that point, and with neither to a bounds fit, which is null unless there
                // are at least two points.
                if (geoPositioning != null && builder.zoomCurrentPosition()) {
                    GeoPoint geoPoint = geoPositioning.getPoint();
                    location = new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude());
                } else if (builder.getBounds() != null && builder.getBounds().length == 1 && builder.getBounds()[0] != null) {
                    GeoPoint geoPoint = builder.getBounds()[0];
                    location = new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude());
                } else {
                    callback.onResult(createBoundsUpdate(width, height));
                    return;
                }
                // Bearing, tilt and zoom left unset in the builder each become 0.
                float bearing = builder.getBearing() != null ? builder.getBearing().floatValue() : 0;
                float tilt = builder.getTilt() != null ? builder.getTilt().floatValue() : 0;
                float zoom = builder.getZoom() != null ? builder.getZoom().floatValue() : 0;
                CameraPosition pos = new CameraPosition(location, zoom, tilt, bearing);
                CameraUpdate positionUpdate;
                // The delegate call can throw RemoteException, which is rethrown unchecked; the
                // same pattern appears in each factory call here.
                try {
                    CameraUpdateFactoryDelegate delegate = CameraUpdateFactory.a;
                    Preconditions.checkNotNull(delegate, "CameraUpdateFactory is not initialized");
                    positionUpdate = new CameraUpdate(delegate.newCameraPosition(pos));
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
                callback.onResult(positionUpdate);

            }));
        } else {
            CameraUpdate update = createBoundsUpdate(width, height);
            callback.onResult(update);
        }
    }

    /**
     * Returns a camera update fitting every non-null builder point, or null when there are fewer
     * than two points.
     */
    public CameraUpdate createBoundsUpdate(int width, int height) {
        if (builder.getBounds() != null && builder.getBounds().length > 1) {
            int padding;
            if (builder.getPadding() != null) {
                padding = builder.getPadding();
            } else {
                // With no explicit padding, the default is 10% of the smaller side: width 1080 and
                // height 1920 give min(108, 192) = 108.
                padding = (int) Math.min(0.1 * width, 0.1 * height);
            }
            // Recreating a bounding box overrides any padding with 0, so the box is reproduced
            // exactly.
            if (builder.isBoundingBoxRecreation()) {
                padding = 0;
            }
            // The extremes start at the int limits, far outside any latitude or longitude, so the
            // first non-null point replaces all four.
            double maxlat = Integer.MIN_VALUE;
            double maxlon = Integer.MIN_VALUE;
            double minlat = Integer.MAX_VALUE;
            double minlon = Integer.MAX_VALUE;
            for (GeoPoint point : builder.getBounds()) {
                // Null points are skipped and do not widen the box.
                if (point != null) {
                    minlat = Math.min(minlat, point.getLatitude());
                    minlon = Math.min(minlon, point.getLongitude());
                    maxlat = Math.max(maxlat, point.getLatitude());
                    maxlon = Math.max(maxlon, point.getLongitude());
                }
            }
            LatLng southWest = new LatLng(minlat, minlon);
            LatLng northEast = new LatLng(maxlat, maxlon);
            LatLngBounds latLngBounds = new LatLngBounds(southWest, northEast);
            try {
                CameraUpdateFactoryDelegate delegate = CameraUpdateFactory.a;
                Preconditions.checkNotNull(delegate, "CameraUpdateFactory is not initialized");
                return new CameraUpdate(delegate.newLatLngBounds(latLngBounds, padding));
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }
        return null;
    }

    @Override
    public boolean isAnimated() {
        return builder.isAnimated();
    }

    @Override
    public MapAnimationCallback getCallback() {
        return builder.getCallback();
    }
}
