package de.talnolor.positioning;

import android.location.Location;

import de.talnolor.data.DepartureFilter;
import de.talnolor.data.GeoPoint;

/**
 * A position fix as the positioning services deliver it: point, accuracy, altitude, bearing, speed, provider and
 * the time of the fix.
 */
public abstract class GeoPositioning {

    /**
     * Unit of {@link #getAccuracy()}.
     */
    public enum AccuracyType {
        METERS,
        UNKNOWN
    }

    /**
     * Reference of {@link #getAltitude()}.
     */
    public enum AltitudeType {
        METERS_NN,
        UNKNOWN
    }

    public abstract int getAccuracy();

    public abstract AccuracyType getAccuracyType();

    public abstract int getAltitude();

    public abstract AltitudeType getAltitudeType();

    /**
     * @return bearing in degrees, or -1 when the fix has none
     */
    public abstract int getBearing();

    public abstract Location getLocation();

    public abstract GeoPoint getPoint();

    public double getLatitude() {
        return getPoint().getLatitude();
    }

    public double getLongitude() {
        return getPoint().getLongitude();
    }

    public abstract String getProvider();

    public abstract float getSpeed();

    public abstract DepartureFilter getTimestamp();
}
