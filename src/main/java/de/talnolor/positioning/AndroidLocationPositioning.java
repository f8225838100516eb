/*
 * Adapts an Android Location to the GeoPositioning accessors. Every getter reads the wrapped
 * location again on each call, so nothing is cached. Fractional accuracy, altitude and bearing are
 * cut to int, so 12.9 becomes 12. A missing accuracy or altitude is reported through the matching
 * type enum as UNKNOWN.
 */
package de.talnolor.positioning;

import android.location.Location;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.DepartureFilter;

public final class AndroidLocationPositioning extends GeoPositioning {
    public final Location location;

    public AndroidLocationPositioning(Location aLocation) {
        location = aLocation;
    }

    public int getAccuracy() {
        return (int)location.getAccuracy();
    }

    public GeoPositioning.AccuracyType getAccuracyType() {
        return location.hasAccuracy() ? AccuracyType.METERS : AccuracyType.UNKNOWN;
    }

    public int getAltitude() {
        return (int)location.getAltitude();
    }

    public GeoPositioning.AltitudeType getAltitudeType() {
        return location.hasAltitude() ? AltitudeType.METERS_NN : AltitudeType.UNKNOWN;
    }

    public int getBearing() {
        // A missing bearing is reported as -1, because any real bearing cast to int is 0 or more;
        // a bearing of 271.8 yields 271.
        return !location.hasBearing() ? -1 : (int)location.getBearing();
    }

    public Location getLocation() {
        return location;
    }

    public GeoPoint getPoint() {
        return new GeoPoint(location.getLatitude(), location.getLongitude());
    }

    public String getProvider() {
        return location.getProvider();
    }

    public float getSpeed() {
        return location.getSpeed();
    }

    /**
     * A new DepartureFilter is built on each call and given the fix time in epoch milliseconds
     * from Location.getTime.
     */
    public DepartureFilter getTimestamp() {
        DepartureFilter timestamp = new DepartureFilter();
        timestamp.setTime(location.getTime());
        return timestamp;
    }

}
