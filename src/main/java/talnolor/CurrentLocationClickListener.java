/*
 * Click handler for a station-table fragment's current-position button. With location permission
 * granted, it creates a current-position Location and attaches a new weak callback tied to the
 * button. It then requests the location with the value 600, posts a loading state and may disable
 * the button. Without permission, it shows a snackbar whose action is handled by
 * StationTableOptionsClickListener.
 */
package talnolor;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.utils.LocationUtils;
import de.talnolor.utils.material.SnackbarUtils;

public final class CurrentLocationClickListener implements View.OnClickListener {
    public final StationTableRequestFragment viewModel;

    public CurrentLocationClickListener(StationTableRequestFragment stationTableRequestFragment) {
        this.viewModel = stationTableRequestFragment;
    }

    @Override
    public final void onClick(View view) {
        StationTableRequestFragment stationTableRequestFragment = this.viewModel;
        if (stationTableRequestFragment.locationPermissionChecker.areAllPermissionsGranted()) {
            Location location = LocationUtils.createCurrentPosition(view.getContext());
            // The handler's callback is replaced before the request is issued, so the result goes
            // to a callback tied to this button.
            stationTableRequestFragment.locationHandler.callback = new StationTableRequestFragment.WeakLocationCallback(stationTableRequestFragment.locationHandler, stationTableRequestFragment.currentPositionButton);
            stationTableRequestFragment.locationHandler.requestLocation(location, 600);
            stationTableRequestFragment.viewModel.loadingState.postValue(Boolean.TRUE);
            // The setting defaults to true, so the button is disabled unless the setting is
            // explicitly false. AppConfig.instance must already be set.
            stationTableRequestFragment.currentPositionButton.setEnabled(!AppConfig.instance.getBoolean("REQUEST_RESOLVE_CURRENT_POS_INSTANTLY", true));
            return;
        }
        Snackbar snackbar = SnackbarUtils.createSnackbar(stationTableRequestFragment.rootView, R.string.haf_permission_location_snackbar, 0);
        // The action listener gets kind 0 and the same fragment.
        snackbar.setAction(R.string.haf_permission_location_snackbar_action, new StationTableOptionsClickListener(0, stationTableRequestFragment));
        snackbar.show();
    }
}
