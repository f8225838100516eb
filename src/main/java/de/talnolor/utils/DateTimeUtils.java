/*
 * Reads the system wall-clock time in milliseconds since the Unix epoch.
 */
package de.talnolor.utils;

/**
 * The current time.
 */
public final class DateTimeUtils {

    private DateTimeUtils() {
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }
}
