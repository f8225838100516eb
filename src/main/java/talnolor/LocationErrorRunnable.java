/*
 * Turns a positioning status into a reaction and posts it to the UI thread through AppUtils.
 */
package talnolor;

import de.talnolor.android.R;
import de.talnolor.positioning.Positioning;
import de.talnolor.utils.AppUtils;

/**
 * Reports location errors on the ui thread.
 */
public final class LocationErrorRunnable implements Runnable {
    public final LocationVerifyFragment.LocationCallbacks owner;
    public final Positioning.LocationStatus status;

    public LocationErrorRunnable(LocationVerifyFragment.LocationCallbacks owner, Positioning.LocationStatus status) {
        this.owner = owner;
        this.status = status;
    }

    @Override
    public void run() {
        LocationVerifyFragment.LocationCallbacks owner = this.owner;
        Positioning.LocationStatus status = this.status;
        // The switch uses the enum ordinal. Ordinal 1 shows the GPS-not-found text, and ordinal 3
        // posts a FragmentRunnable with true. Every other status shows the missing-permission
        // text, so reordering LocationStatus changes which branch runs.
        switch (status.ordinal()) {
            case 1:
                AppUtils.runOnUiThread(new ErrorTextTask(2, owner.outer, owner.outer.requireContext().getString(R.string.haf_gps_not_found)));
                break;
            case 3:
                AppUtils.runOnUiThread(new FragmentRunnable(owner.outer, true));
                break;
            default:
                AppUtils.runOnUiThread(new ErrorTextTask(2, owner.outer, owner.outer.requireContext().getString(R.string.haf_nearby_locations_missing_permission)));
        }
    }
}
