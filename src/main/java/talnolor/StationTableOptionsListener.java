/*
 * Listener for station table overview options that keeps an ActivityHost reference and adds no
 * methods.
 */
package talnolor;

import de.talnolor.location.stationtable.StationTableOverviewOptions;

public final class StationTableOptionsListener implements StationTableOverviewOptions.Listener {
    public final ActivityHost act;

    public StationTableOptionsListener(ActivityHost act) {
        this.act = act;
    }
}
