package de.talnolor.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The stop sequence of a journey. Stop times are minutes after {@link #baseTime}, the journey's
 * day.
 */
public class JourneyStops implements Iterable<StopOver> {
    private final List<StopOver> stops;

    /** The journey's day; stop offsets count from it. */
    public final DepartureFilter baseTime;
    /** The same day, under the name the progress code reads. */
    public final DepartureFilter departureFilter;

    /** Index of the stop the vehicle is at or last passed, -1 when unknown. */
    public int currentStopIndex = -1;
    /** Progress from that stop to the next in percent, -1 when unknown. */
    public int progressPercent = -1;
    public boolean fromOfflineData;
    public String trainReference;
    public List<DataEntry<OperationDays>> operationDays;
    public GisData gisData;

    public JourneyStops(List<StopOver> stops, DepartureFilter baseTime) {
        this.stops = new ArrayList<>(stops);
        this.baseTime = baseTime;
        this.departureFilter = baseTime;
    }

    public int size() {
        return stops.size();
    }

    public StopOver get(int index) {
        return stops.get(index);
    }

    /** The journey's day. */
    public MyCalendar getDate() {
        return new MyCalendar(baseTime);
    }

    public List<StopOver> getStops() {
        return stops;
    }

    @Override
    public Iterator<StopOver> iterator() {
        return stops.iterator();
    }
}
