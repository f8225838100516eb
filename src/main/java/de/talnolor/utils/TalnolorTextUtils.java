package de.talnolor.utils;

import android.content.Context;
import android.text.Spanned;
import android.text.style.URLSpan;

import java.text.Collator;

/**
 * Text helpers: natural-order chunks, locale-aware comparison, string resources looked up by name.
 */
public final class TalnolorTextUtils {

    private TalnolorTextUtils() {
    }

    public static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    /** The run of digits or of non-digits in {@code s} (of length {@code length}) that starts at {@code start}. */
    public static String getChunk(String s, int length, int start) {
        int end = start;
        boolean digits = isDigit(s.charAt(start));
        while (end < length && isDigit(s.charAt(end)) == digits) {
            end++;
        }
        return s.substring(start, end);
    }

    public static int compareLocaleStrings(String s1, String s2) {
        return Collator.getInstance().compare(s1, s2);
    }

    public static String nullToEmpty(CharSequence text) {
        return text == null ? "" : text.toString();
    }

    public static boolean containsUrlSpan(CharSequence text) {
        return text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), URLSpan.class).length > 0;
    }

    /** The string resource of that name, or {@code defaultValue} when there is none. */
    public static String getResourceStringByName(Context context, String name, String defaultValue) {
        int resId = name == null ? 0 : context.getResources().getIdentifier(name, "string", context.getPackageName());
        return resId == 0 ? defaultValue : context.getString(resId);
    }

    /** The string resource of that name, else the one of {@code defaultResId}; null when that is not a resource (e.g. -1). */
    public static String getResourceStringByName(Context context, String name, int defaultResId) {
        String value = getResourceStringByName(context, name, (String) null);
        if (value != null) {
            return value;
        }
        return defaultResId > 0 ? context.getString(defaultResId) : null;
    }
}
