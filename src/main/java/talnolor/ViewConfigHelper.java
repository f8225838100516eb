/*
 * Static pass-throughs to ViewConfiguration for the scaled hover slop and for whether menu
 * shortcuts should show when a keyboard is present.
 */
package talnolor;

import android.view.ViewConfiguration;

public final class ViewConfigHelper {
    public static int getHoverSlop(ViewConfiguration viewConfiguration) {
        return viewConfiguration.getScaledHoverSlop();
    }

    public static boolean shouldShowMenuShortcuts(ViewConfiguration viewConfiguration) {
        return viewConfiguration.shouldShowMenuShortcutsWhenKeyboardPresent();
    }
}
