package de.talnolor.data;

import java.util.List;

/**
 * A journey found around a place or time (e.g. a vehicle on the live map), with where it is now:
 * its previous and next stop, current position and heading.
 */
public interface MatchingJourney extends Journey {
    /** Distance from the search point in metres. */
    int getDistance();

    StopOver getFirstStop();

    StopOver getPreviousStop();

    StopOver getNextStop();

    StopOver getLastStop();

    /** The position at the given time; heading[0] receives the heading in degrees. */
    GeoPoint getCurrentPos(long date, int[] heading, boolean enrouteOnly);

    /** Whether the position comes from the timetable (not from real-time reports). */
    boolean isBase();

    /** Heading in degrees. */
    int getHeading();

    List<DataEntry<OperationDays>> getOperationDays();

    void setTimeStampCreated(long timeStampCreated);

    int getMessageCount();

    InfoMessage getMessage(int index);

    DepartureFilter getJourneyDate();
}
