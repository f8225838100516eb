/*
 * Base for map events that carry the GeoPoint they concern, built on Handleable.
 */
package de.talnolor.maps.events;

import de.talnolor.data.GeoPoint;

import talnolor.Handleable;

public abstract class GeoEvent extends Handleable {
    public final GeoPoint geoPoint;

    public GeoEvent(GeoPoint point) {
        this.geoPoint = point;
    }

    public GeoPoint getGeoPoint() {
        return geoPoint;
    }
}
