package de.talnolor.utils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Calendars of the app's time zone.
 */
public final class CalendarUtils {

    private CalendarUtils() {
    }

    /** A calendar at the current time, in {@code timeZone} or (null) the default time zone. */
    public static Calendar getCalendar(TimeZone timeZone) {
        return timeZone == null ? Calendar.getInstance() : Calendar.getInstance(timeZone);
    }

    /** Today at 00:00. */
    public static Calendar getTodayCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /** Whole minutes from {@code from} to {@code to} (negative when {@code to} is earlier). */
    public static int getTimeDiff(Calendar to, Calendar from) {
        return (int) ((to.getTimeInMillis() - from.getTimeInMillis()) / 60000L);
    }
}
