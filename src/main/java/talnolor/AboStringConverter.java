package talnolor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.talnolor.data.PushAbo;

/**
 * Room type converters of the push abo tables: status, weekdays and string lists as text.
 */
public final class AboStringConverter {
    private AboStringConverter() {
    }

    public static PushAbo.Status statusFromString(String s) {
        return s == null ? null : PushAbo.Status.valueOf(s);
    }

    public static String statusToString(PushAbo.Status status) {
        return status == null ? null : status.name();
    }

    /** Seven flags, Monday first, stored as "1" and "0", e.g. "1111100". */
    public static boolean[] weekdaysFromString(String s) {
        if (s == null) {
            return null;
        }
        boolean[] days = new boolean[s.length()];
        for (int i = 0; i < days.length; i++) {
            days[i] = s.charAt(i) == '1';
        }
        return days;
    }

    public static String weekdaysToString(boolean[] days) {
        if (days == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (boolean day : days) {
            sb.append(day ? '1' : '0');
        }
        return sb.toString();
    }

    /** Entries separated by commas; an empty text is an empty list. */
    public static List<String> stringListFromString(String s) {
        if (s == null) {
            return null;
        }
        return s.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(s.split(",")));
    }

    public static String stringListToString(List<String> list) {
        return list == null ? null : String.join(",", list);
    }
}
