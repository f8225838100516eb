package de.talnolor.utils;

import android.content.Context;

import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.positioning.GeoPositioning;

/**
 * Helpers between positioning and locations.
 */
public final class LocationUtils {

    /** Location type of the current position. */
    public static final int TYPE_CURRENT_POSITION = 98;

    private LocationUtils() {
    }

    /**
     * @return the accuracy of the fix in meters, or null when its accuracy is unknown
     */
    public static Integer getAccuracyInMeters(GeoPositioning positioning) {
        return positioning.getAccuracyType() == GeoPositioning.AccuracyType.METERS ? positioning.getAccuracy() : null;
    }

    /**
     * @return the "current position" location (type 98), resolved to a point when a request runs
     */
    public static Location createCurrentPosition(Context context) {
        return new Location.Builder(context.getString(R.string.haf_current_position), TYPE_CURRENT_POSITION).build();
    }
}
