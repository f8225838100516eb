package de.talnolor.utils;

import android.content.Context;
import android.text.Html;

import de.talnolor.android.R;

import java.util.Locale;

/**
 * Texts shown to the user: notes, durations, distances, altitudes.
 */
public final class StringUtils {

    public enum DurationFormatType { NORMAL, SHORT }

    private StringUtils() {
    }

    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }

    /** The footnote under timetable results (may hold links). */
    public static CharSequence getNoteText(Context context) {
        return Html.fromHtml(context.getString(R.string.haf_utils_note_text), Html.FROM_HTML_MODE_COMPACT);
    }

    /** The legend of the real-time marks. */
    public static CharSequence getRealTimeNoteText(Context context) {
        return Html.fromHtml(context.getString(R.string.haf_utils_realtime_note_text), Html.FROM_HTML_MODE_COMPACT);
    }

    public static String formatDurationMinutes(Context context, int minutes) {
        return formatDurationMinutes(context, minutes, DurationFormatType.NORMAL);
    }

    /** NORMAL: "1 h 5 min" / "25 min"; SHORT: "1:05 h" / "25 min". */
    public static String formatDurationMinutes(Context context, int minutes, DurationFormatType type) {
        return formatDurationMinutes(minutes, type).get(context);
    }

    /** The duration as a text resolved when it is shown (see the form with a context). */
    public static Text formatDurationMinutes(int minutes, DurationFormatType type) {
        int hours = minutes / 60;
        int rest = minutes % 60;
        if (hours == 0) {
            return new Text.FromResource(R.string.haf_utils_duration_min, rest);
        }
        if (type == DurationFormatType.SHORT) {
            return new Text.FromResource(R.string.haf_utils_duration_short, hours, rest);
        }
        return rest == 0 ? new Text.FromResource(R.string.haf_utils_duration_h, hours)
                : new Text.FromResource(R.string.haf_utils_duration_h_min, hours, rest);
    }

    /** Metres, e.g. "120 m". */
    public static String getFormattedAltitude(Context context, int metres) {
        return context.getString(R.string.haf_utils_distance_m, metres);
    }

    /** "850 m" below a kilometre, else "1.2 km". */
    public static String getFormattedDistance(Context context, int metres) {
        if (metres < 1000) {
            return context.getString(R.string.haf_utils_distance_m, metres);
        }
        return context.getString(R.string.haf_utils_distance_km, String.format(Locale.getDefault(), "%.1f", metres / 1000.0));
    }

    /** The time of day of a date-time, in the device's time format. */
    public static String getNiceTime(Context context, de.talnolor.data.DepartureFilter time) {
        return android.text.format.DateFormat.getTimeFormat(context).format(new java.util.Date(time.getTimeMillis()));
    }

    /** The date as the type says (see DateFormatType); with [relative] today and tomorrow are named. */
    public static String getNiceDate(Context context, de.talnolor.data.DepartureFilter date, boolean relative,
                                     de.talnolor.utils.extension.DateFormatType type) {
        return getNiceDate(context, date, relative, false, type);
    }

    /** As above; [withoutWeekday] leaves the weekday out of NORMAL and LONG. */
    public static String getNiceDate(Context context, de.talnolor.data.DepartureFilter date, boolean relative,
                                     boolean withoutWeekday, de.talnolor.utils.extension.DateFormatType type) {
        if (relative) {
            int days = date.day() - new de.talnolor.data.DepartureFilter().day();
            if (days == 0) return context.getString(R.string.haf_utils_date_today);
            if (days == 1) return context.getString(R.string.haf_utils_date_tomorrow);
        }
        String pattern;
        switch (type) {
            case SHORT: pattern = "dd.MM."; break;
            case SHORT_NODAY: pattern = "dd.MM.yyyy"; break;
            case LONG: pattern = withoutWeekday ? "d MMMM yyyy" : "EEEE, d MMMM yyyy"; break;
            case DESCRIPTION: pattern = "EEEE, d MMMM yyyy"; break;
            default: pattern = withoutWeekday ? "dd.MM.yyyy" : "EEE, dd.MM.yyyy"; break;
        }
        return new java.text.SimpleDateFormat(pattern, Locale.getDefault()).format(new java.util.Date(date.getTimeMillis()));
    }

    /** Where a journey heads for (departures) or comes from (arrivals, its destination when unknown). */
    public static String getJourneyDirection(Context context, de.talnolor.data.Journey journey, boolean departure) {
        String origin = journey.getOrigin();
        return departure || origin == null ? journey.getDestination() : origin;
    }

    /** The spoken platform of a stop, e.g. "platform 2". */
    public static String getPlatformDescription(Context context, de.talnolor.data.StopOver stop, boolean departure) {
        return context.getString(R.string.haf_descr_platform, departure ? stop.departurePlatform : stop.arrivalPlatform);
    }

    /** A platform in the words of [resId] (e.g. "platform %1$s"), or null without a platform. */
    public static Text formatPlatform(String platform, int resId) {
        return platform == null || platform.isEmpty() ? null : new Text.FromResource(resId, platform);
    }
}
