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

    /** This value as stored in JSON: milliseconds since the epoch; without time, of the day's midnight. */
    public String toJson(boolean withTime) {
        return Long.toString(withTime ? getTimeMillis() : withTime(0).getTimeMillis());
    }

    /** Reads a value written by {@link #toJson(boolean)}. */
    public static MyCalendar fromString(String s) {
        return new MyCalendar(Long.parseLong(s.trim()));
    }
}
