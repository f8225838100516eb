/*
 * Turns the station table's overview options on or off when a Boolean change arrives, then
 * refreshes them so the new state takes effect.
 */
package talnolor;

import de.talnolor.location.stationtable.StationTableOverviewOptions;
import de.talnolor.utils.CoreUtilsKt;

public final class StationTableOptionsObserver implements ChangeObserver {
    public final StationTableScreen stationTable;

    public StationTableOptionsObserver(StationTableScreen stationTable) {
        this.stationTable = stationTable;
    }

    @Override
    public final void onChanged(Object obj) {
        Boolean bool = (Boolean) obj;
        boolean b = StationTableScreen.optionsEnabled;
        StationTableScreen screen = this.stationTable;
        // Only a value that isItTrue accepts activates the options; any other value, including
        // false, deactivates them, and active is set before refresh in both branches.
        if (CoreUtilsKt.isItTrue(bool)) {
            StationTableOverviewOptions stationTableOverviewOptions = screen.options;
            stationTableOverviewOptions.active = true;
            stationTableOverviewOptions.refresh();
        } else {
            StationTableOverviewOptions stationTableOverviewOptions2 = screen.options;
            stationTableOverviewOptions2.active = false;
            stationTableOverviewOptions2.refresh();
        }
    }
}
