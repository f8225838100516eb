/*
 * Holds the watched journey plus optional departure and arrival stops and times, set after
 * construction through setters. The times are kept as MyCalendar, whatever DepartureFilter is
 * passed in. getDescription prefers the chosen stops' names and falls back to the journey's own
 * origin and destination.
 */
package de.talnolor.data;

/**
 * A journey alarm: the push server watches one journey (a train run) between the chosen stops.
 */
public class JourneyPushAbo extends PushAbo {
    private final Journey journey;
    private Location journeyDepartureLocation;
    private Location journeyArrivalLocation;
    private MyCalendar journeyDepartureTime;
    private MyCalendar journeyArrivalTime;

    public JourneyPushAbo(Journey journey) {
        this.journey = journey;
    }

    public Journey getJourney() {
        return journey;
    }

    public Location getJourneyDepartureLocation() {
        return journeyDepartureLocation;
    }

    public void setJourneyDepartureLocation(Location location) {
        this.journeyDepartureLocation = location;
    }

    public Location getJourneyArrivalLocation() {
        return journeyArrivalLocation;
    }

    public void setJourneyArrivalLocation(Location location) {
        this.journeyArrivalLocation = location;
    }

    public MyCalendar getJourneyDepartureTime() {
        return journeyDepartureTime;
    }

    public void setJourneyDepartureTime(DepartureFilter time) {
        // Keeps null or a MyCalendar as it stands and wraps any other DepartureFilter in a new
        // MyCalendar, so the getter always returns a MyCalendar or null.
        this.journeyDepartureTime = time == null || time instanceof MyCalendar ? (MyCalendar) time : new MyCalendar(time);
    }

    public MyCalendar getJourneyArrivalTime() {
        return journeyArrivalTime;
    }

    public void setJourneyArrivalTime(DepartureFilter time) {
        this.journeyArrivalTime = time == null || time instanceof MyCalendar ? (MyCalendar) time : new MyCalendar(time);
    }

    @Override
    public String getType() {
        return "JNY";
    }

    @Override
    public String getDescription() {
        // A stop left null falls back to the journey's end: with only the arrival set to B, the
        // text is the product name, ": ", the journey's origin and " → B". The journey and its
        // product must not be null.
        String from = journeyDepartureLocation != null ? journeyDepartureLocation.getName() : journey.getOrigin();
        String to = journeyArrivalLocation != null ? journeyArrivalLocation.getName() : journey.getDestination();
        return journey.getProduct().name + ": " + from + " → " + to;
    }
}
