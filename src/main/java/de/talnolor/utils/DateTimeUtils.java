package de.talnolor.utils;

/**
 * Date and time helpers.
 */
public final class DateTimeUtils {

    private DateTimeUtils() {
    }

    /**
     * @return The current time in milliseconds since the epoch
     */
    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }
}
