package talnolor;

import android.graphics.Insets;
import android.view.WindowInsets;

/**
 * Helper class for the window insets API
 */
public final class WindowInsetsBuilderHelper {

    public static void setInsetsCompat(WindowInsets.Builder builder, int typeMask, Insets insets) {
        builder.setInsets(typeMask, insets);
    }

}
