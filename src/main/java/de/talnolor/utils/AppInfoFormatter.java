package de.talnolor.utils;

import android.content.Context;

import de.talnolor.android.R;

import java.util.Calendar;

/** Texts of the about screen. */
public final class AppInfoFormatter {

    /** "© <this year> <publisher>". */
    public static String getCopyrightString(Context context) {
        return context.getString(R.string.haf_app_info_copyright, Calendar.getInstance().get(Calendar.YEAR));
    }
}
