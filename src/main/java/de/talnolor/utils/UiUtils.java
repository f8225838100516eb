package de.talnolor.utils;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

/**
 * Short messages to the user.
 */
public final class UiUtils {

    private UiUtils() {
    }

    public static void showToast(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, @StringRes int textRes) {
        showToast(context, context.getString(textRes), Toast.LENGTH_SHORT);
    }

    /** Shows the text on the main thread for {@code duration} (Toast.LENGTH_SHORT or LENGTH_LONG). */
    public static void showToast(Context context, CharSequence text, int duration) {
        AppUtils.runOnUiThread(() -> Toast.makeText(context, text, duration).show());
    }
}
