package de.talnolor.utils;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.GeoRect;
import de.talnolor.data.StopOver;

import java.util.ArrayList;
import java.util.List;

import talnolor.ConSection;

/**
 * Geometry on geo points.
 */
public final class GeoUtils {

    private static final double EARTH_RADIUS_METERS = 6371000.0;

    private GeoUtils() {
    }

    /**
     * @return the great-circle distance between the two points, in meters
     */
    public static int distance(GeoPoint a, GeoPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (int) Math.round(2 * EARTH_RADIUS_METERS * Math.asin(Math.min(1.0, Math.sqrt(h))));
    }

    /**
     * @return whether the point lies in the rectangle; every point lies in a missing rectangle
     */
    public static boolean isPointInRect(GeoPoint point, GeoRect rect) {
        return rect == null || rect.contains(point);
    }

    /**
     * @return the points the map shows for a section: its route, else its stops
     */
    public static GeoPoint[] getPointsForZoomInMap(ConSection section) {
        List<GeoPoint> points = new ArrayList<>();
        if (section.getGisData() != null) {
            points.addAll(section.getGisData().getCoordinates());
        }
        if (points.isEmpty() && section.getStops() != null) {
            for (StopOver stop : section.getStops()) {
                if (stop.location.getGeoPoint() != null) {
                    points.add(stop.location.getGeoPoint());
                }
            }
        }
        return points.toArray(new GeoPoint[0]);
    }
}
