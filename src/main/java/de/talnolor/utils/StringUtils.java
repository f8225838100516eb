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

    /** The question before a connection alert when some of its lines ([subscribedLines]) have alerts already. */
    public static String getConSubscriptionMessage(Context context, String subscribedLines) {
        return context.getString(R.string.haf_connection_subscription_confirm, subscribedLines);
    }

    /** The footnote under timetable results (may hold links). */
    public static CharSequence getNoteText(Context context) {
        return Html.fromHtml(context.getString(R.string.haf_utils_note_text), Html.FROM_HTML_MODE_COMPACT);
    }

    /** The legend of the real-time marks. */
    public static CharSequence getRealTimeNoteText(Context context) {
        return Html.fromHtml(context.getString(R.string.haf_utils_realtime_note_text), Html.FROM_HTML_MODE_COMPACT);
    }

    /** The hint over a connection from the device's own data; with the time it was saved where known. */
    public static String getOfflineHintText(Context context, de.talnolor.data.DepartureFilter storedAt) {
        String hint = context.getString(R.string.haf_offline_data);
        return storedAt == null ? hint : hint + " " + context.getString(R.string.haf_details_offline_stored,
                getNiceDate(context, storedAt, true, de.talnolor.utils.extension.DateFormatType.NORMAL) + ", " + getNiceTime(context, storedAt));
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

    /** Where the ride of a section heads for: the section's direction, else its journey's. */
    public static String getJourneyDirection(talnolor.ConSection section) {
        String destination = section.getDestination();
        return destination != null ? destination : section.getJourney().getDestination();
    }

    public static String getJourneyDirection(Context context, talnolor.ConSection section) {
        return getJourneyDirection(section);
    }

    /** As above; a departure row ([departure]) or an arrival row show the same direction. */
    public static String getJourneyDirection(Context context, talnolor.ConSection section, boolean departure) {
        return section == null ? null : getJourneyDirection(section);
    }

    /** The head of a section row: the product's name for a ride, "Walk 5 min" etc. for the rest. */
    public static String getConSectionHeaderText(Context context, talnolor.Section section) {
        if (section instanceof talnolor.ConSection) {
            de.talnolor.data.Product product = ((talnolor.ConSection) section).getProduct();
            String name = product.getDisplayName();
            return name != null ? name : section.getName();
        }
        int type = R.string.haf_section_walk;
        if (section instanceof talnolor.TrafficSection) {
            switch (((talnolor.TrafficSection) section).getType()) {
                case BIKE: type = R.string.haf_section_bike; break;
                case CAR: case PARKRIDE: case KISSRIDE: type = R.string.haf_section_car; break;
                case TAXI: type = R.string.haf_section_taxi; break;
                case TRANSFER: type = R.string.haf_section_transfer; break;
                default: break;
            }
        }
        return context.getString(R.string.haf_section_header, context.getString(type),
                formatDurationMinutes(context, Math.max(0, section.getDuration())));
    }

    /**
     * The travel infos of a section: its duration, distance and number of stops as asked, joined
     * by commas; [shortFormat] writes durations as "1:05 h".
     */
    public static String getTravelInfos(Context context, talnolor.Section section, boolean duration, boolean distance,
                                        boolean stopCount, boolean shortFormat) {
        java.util.List<String> infos = new java.util.ArrayList<>();
        if (duration && section.getDuration() > 0) {
            infos.add(formatDurationMinutes(context, section.getDuration(), shortFormat ? DurationFormatType.SHORT : DurationFormatType.NORMAL));
        }
        if (distance && section.getDistance() > 0) {
            infos.add(getFormattedDistance(context, section.getDistance()));
        }
        if (stopCount && section instanceof talnolor.JourneySection && ((talnolor.JourneySection) section).getStops() != null) {
            int stops = Math.max(0, ((talnolor.JourneySection) section).getStops().size() - 1);
            infos.add(context.getResources().getQuantityString(R.plurals.haf_section_stops, stops, stops));
        }
        return android.text.TextUtils.join(", ", infos);
    }

    /** How often the ride of a section runs ("every 10-20 min"), or null when it is not known. */
    public static String getProductFrequencyText(Context context, talnolor.Section section) {
        if (!(section instanceof talnolor.ConSection)) {
            return null;
        }
        talnolor.Frequency frequency = ((talnolor.ConSection) section).getJourney().getFrequency();
        if (frequency == null || frequency.shortWT <= 0) {
            return null;
        }
        return frequency.longWT > frequency.shortWT
                ? context.getString(R.string.haf_section_frequency_range, frequency.shortWT, frequency.longWT)
                : context.getString(R.string.haf_section_frequency, frequency.shortWT);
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
