/*
 * Colours the refresh spinner of a SwipeRefreshLayout from the layout's own theme. A null layout,
 * or a theme that lacks either colour, leaves the layout's colours unchanged.
 */
package de.talnolor.utils.material;

import android.util.TypedValue;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Swipe-to-refresh in the app's colours.
 */
public final class SwipeRefreshLayoutUtils {

    private SwipeRefreshLayoutUtils() {
    }

    /** The spinner takes the theme's primary and accent colours. */
    public static void setSwipeRefreshColors(SwipeRefreshLayout layout) {
        if (layout == null) {
            return;
        }
        TypedValue primary = new TypedValue();
        TypedValue accent = new TypedValue();
        // Both attributes must resolve before setColorSchemeColors gets the two colours together.
        // Passing true follows references, so data holds the colour itself and not a resource
        // reference.
        boolean hasPrimary = layout.getContext().getTheme().resolveAttribute(android.R.attr.colorPrimary, primary, true);
        boolean hasAccent = layout.getContext().getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true);
        if (hasPrimary && hasAccent) {
            layout.setColorSchemeColors(primary.data, accent.data);
        }
    }
}
