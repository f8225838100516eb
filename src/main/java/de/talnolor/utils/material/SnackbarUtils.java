package de.talnolor.utils.material;

import android.view.View;

import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;

/**
 * Snackbars of the app.
 */
public final class SnackbarUtils {

    private SnackbarUtils() {
    }

    /** A snackbar with the text; {@code duration} is a Snackbar.LENGTH_* value (0 = LENGTH_LONG). */
    public static Snackbar createSnackbar(View view, @StringRes int textRes, int duration) {
        return Snackbar.make(view, textRes, duration);
    }
}
