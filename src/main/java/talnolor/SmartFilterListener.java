/*
 * Item click listener that only records a tracking event and ignores the position, view and list.
 * It also holds a static helper that joins three strings.
 */
package talnolor;

import android.view.View;

import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.CustomListView;

public final class SmartFilterListener implements CustomListView.OnItemClickListener {

    @Override
    public void onItemClick(int i, View view, CustomListView customListView) {
        Webbug.trackEvent("stationboard-overview-smartfilter-pressed");
    }

    /**
     * Returns the builder rather than a String, so callers can keep appending.
     */
    public static StringBuilder joinStrings(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }
}
