package de.talnolor.data;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The app's date and time value (the name is historic): a point in local time with minute
 * arithmetic. Days are counted from 1970-01-01 in local time; times of day in minutes since midnight.
 */
public class DepartureFilter implements Comparable<DepartureFilter> {
    private static final long MINUTE = 60000L;
    private static final long DAY = 24 * 60 * MINUTE;

    private final Calendar calendar = new GregorianCalendar();

    /** Now. */
    public DepartureFilter() {
    }

    /** Now plus the given minutes. */
    public DepartureFilter(int offsetMinutes) {
        calendar.add(Calendar.MINUTE, offsetMinutes);
    }

    /** The given time in milliseconds since the epoch. */
    public DepartureFilter(long millis) {
        calendar.setTimeInMillis(millis);
    }

    /** A copy of the given value; now when it is null. */
    public DepartureFilter(DepartureFilter other) {
        if (other != null) {
            calendar.setTimeInMillis(other.getTimeMillis());
        }
    }

    /** The given local day (see {@link #day()}) at the given minutes after its midnight. */
    public DepartureFilter(int day, int minutes) {
        calendar.clear();
        calendar.set(1970, Calendar.JANUARY, 1, 0, 0, 0);
        calendar.add(Calendar.DAY_OF_MONTH, day);
        calendar.add(Calendar.MINUTE, minutes);
    }

    public long getTimeMillis() {
        return calendar.getTimeInMillis();
    }

    public void setTimeMillis(long millis) {
        calendar.setTimeInMillis(millis);
    }

    public long getTimeInMillis() {
        return getTimeMillis();
    }

    public void setTimeInMillis(long millis) {
        setTimeMillis(millis);
    }

    public long toMillis() {
        return getTimeMillis();
    }

    public long getTimestamp() {
        return getTimeMillis();
    }

    public long getTimeStamp() {
        return getTimeMillis();
    }

    public void setTime(long millis) {
        setTimeMillis(millis);
    }

    /** The offset of the local time zone from UTC at the given time, in milliseconds. */
    public int getOffset(long millis) {
        return TimeZone.getDefault().getOffset(millis);
    }

    public Calendar toCalendar() {
        return (Calendar) calendar.clone();
    }

    public int get(int field) {
        return calendar.get(field);
    }

    public void set(int field, int value) {
        calendar.set(field, value);
    }

    public void setField(int field, int value) {
        set(field, value);
    }

    public void addSeconds(int seconds) {
        calendar.add(Calendar.SECOND, seconds);
    }

    public void addMinutes(int minutes) {
        calendar.add(Calendar.MINUTE, minutes);
    }

    public void addHours(int hours) {
        calendar.add(Calendar.HOUR_OF_DAY, hours);
    }

    public void addDays(int days) {
        calendar.add(Calendar.DAY_OF_MONTH, days);
    }

    /** The local day, counted from 1970-01-01. */
    public int day() {
        long local = getTimeMillis() + getOffset(getTimeMillis());
        return (int) Math.floorDiv(local, DAY);
    }

    /** Minutes since the local midnight. */
    public int minutes() {
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    /** Minutes since 1970-01-01 00:00 local time (day() * 1440 + minutes()). */
    public int getValue() {
        return day() * 1440 + minutes();
    }

    /** A copy on the same day at the given minutes after midnight (more than a day moves on). */
    public DepartureFilter withTime(int minutes) {
        return new DepartureFilter(day(), minutes);
    }

    /** This day at the given minutes after midnight, as a date-time. */
    public TalnolorDateTime atTime(int minutes) {
        return new TalnolorDateTime(withTime(minutes));
    }

    /** A copy moved by the given minutes. */
    public DepartureFilter withOffset(int minutes) {
        DepartureFilter result = new DepartureFilter(this);
        result.addMinutes(minutes);
        return result;
    }

    public DepartureFilter plusOffset(int minutes) {
        return withOffset(minutes);
    }

    /** Minutes from the other value to this one (positive when this one is later). */
    public int difference(DepartureFilter other) {
        return (int) Math.floorDiv(getTimeMillis() - other.getTimeMillis(), MINUTE);
    }

    public int differenceInMinutes(DepartureFilter other) {
        return difference(other);
    }

    /** Negative, zero or positive as this value is before, at or after the other one. */
    public int compare(DepartureFilter other) {
        return Long.compare(getTimeMillis(), other.getTimeMillis());
    }

    /** As {@link #compare(DepartureFilter)}; with dateOnly just the days are compared. */
    public int compare(DepartureFilter other, boolean dateOnly) {
        return dateOnly ? Integer.compare(day(), other.day()) : compare(other);
    }

    public boolean isBefore(DepartureFilter other, boolean dateOnly) {
        return compare(other, dateOnly) < 0;
    }

    public boolean isAfter(DepartureFilter other, boolean dateOnly) {
        return compare(other, dateOnly) > 0;
    }

    /** This day at the given minutes after midnight; see {@link #withTime(int)}. */
    public DepartureFilter forTime(int minutes) {
        return withTime(minutes);
    }

    /** Whether live navigation can follow a trip at this time: it lies on today. */
    public boolean isNavigable() {
        return day() == new DepartureFilter().day();
    }

    public boolean isPast() {
        return getTimeMillis() < System.currentTimeMillis();
    }

    @Override
    public int compareTo(DepartureFilter other) {
        return compare(other);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DepartureFilter && ((DepartureFilter) o).getTimeMillis() == getTimeMillis();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(getTimeMillis());
    }

    @Override
    public String toString() {
        return String.format("%1$tF %1$tR", calendar);
    }
}
