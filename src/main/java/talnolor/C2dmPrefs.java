/*
 * Reads and writes values in the private shared-preferences file named com.google.android.c2dm. It
 * offers a string getter, string and boolean setters, and an agreement check built on those reads.
 */
package talnolor;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores and reads the shared preferences of C2DM.
 */
public final class C2dmPrefs {

    /**
     * Returns true when the user_agreement flag is set or a non-empty dm_user_id is stored, and
     * false only when both are absent.
     */
    public static boolean hasAgreement(Context context) {
        boolean flag;
        if (!context.getSharedPreferences("com.google.android.c2dm", 0).getBoolean("user_agreement", false) && getString(context, "dm_user_id").isEmpty()) {
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }

    public static String getString(Context context, String str) {
        // A key that is not stored reads as the empty string.
        return context.getSharedPreferences("com.google.android.c2dm", 0).getString(str, "");
    }

    /**
     * apply writes in the background and does not report whether the write succeeded.
     */
    public static void putString(Context context, String str, String str2) {
        context.getSharedPreferences("com.google.android.c2dm", 0).edit().putString(str, str2).apply();
    }

    public static void putBoolean(final Context context, final String pref, final boolean value) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences("com.google.android.c2dm", 0);
        final SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(pref, value).apply();
    }
}
