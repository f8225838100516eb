/*
 * Orders Location objects by their distance from a fixed origin, computing GeoUtils.distance
 * afresh on every comparison. A location without a GeoPoint gets a null distance, and
 * NullSafeCompare.compareNullSafe decides where those nulls sort relative to real distances.
 */
package talnolor;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.utils.GeoUtils;

import java.util.Comparator;

public final class DistanceComparator<T> implements Comparator {
    public final GeoPoint origin;

    public DistanceComparator(GeoPoint geoPoint) {
        this.origin = geoPoint;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        Integer integer2 = null;
        GeoPoint geoPoint = ((Location) obj).getGeoPoint();
        Integer integerValueOf = geoPoint != null ? Integer.valueOf(GeoUtils.distance(geoPoint, this.origin)) : null;
        GeoPoint geoPoint2 = ((Location) obj2).getGeoPoint();
        if (geoPoint2 != null) {
            integer2 = Integer.valueOf(GeoUtils.distance(geoPoint2, this.origin));
        }
        return NullSafeCompare.compareNullSafe(integerValueOf, integer2);
    }
}
