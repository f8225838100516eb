/*
 * Declares only accessors, so each implementation decides how stops, handle, position and product
 * are supplied; JourneyPushAbo relies on getOrigin, getDestination and getProduct for its
 * description.
 */
package de.talnolor.data;

import java.util.List;

import talnolor.Frequency;

/**
 * A run of a vehicle along its stops.
 */
public interface Journey {
    JourneyStops getAllStops();

    String getOrigin();

    String getDestination();

    SegmentStyle getOverviewStyle();

    SegmentStyle getDetailStyle();

    Frequency getFrequency();

    JourneyHandle getHandle();

    List<String> getImageUrls();

    GeoPoint getPosition();

    TalnolorDataTypes.ProblemState getProblemState();

    Product getProduct();

    boolean hasStopSequenceLoaded();

    boolean isAllStopsAvailable();

    boolean isSubscribable();
}
