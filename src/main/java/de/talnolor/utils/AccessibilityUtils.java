/*
 * Static helpers over ViewCompat and the system AccessibilityManager; each call takes the view or
 * context it acts on and keeps no state.
 */
package de.talnolor.utils;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.StringRes;
import androidx.core.view.ViewCompat;

/**
 * Screen-reader support.
 */
public final class AccessibilityUtils {

    private AccessibilityUtils() {
    }

    public static void setHeading(View view, boolean heading) {
        ViewCompat.setAccessibilityHeading(view, heading);
    }

    /** True when touch exploration (a screen reader such as TalkBack) is on. */
    public static boolean isScreenReaderEnabled(Context context) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // A service that is merely enabled is not enough; touch exploration must also be on.
        return am != null && am.isEnabled() && am.isTouchExplorationEnabled();
    }

    public static void announceForAccessibility(Context context, @StringRes int textRes) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (am == null || !am.isEnabled()) {
            return;
        }
        // The announcement goes straight to the manager rather than through a view, so it needs no
        // view on screen.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.getText().add(context.getString(textRes));
        am.sendAccessibilityEvent(event);
    }
}
