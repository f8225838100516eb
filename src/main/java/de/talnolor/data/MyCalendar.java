package de.talnolor.data;

/**
 * The date-time value under the name that stored JSON and the database converters use; it is a
 * {@link DepartureFilter}.
 */
public class MyCalendar extends DepartureFilter {
    public MyCalendar() {
    }

    public MyCalendar(long millis) {
        super(millis);
    }

    public MyCalendar(DepartureFilter other) {
        super(other);
    }
}
