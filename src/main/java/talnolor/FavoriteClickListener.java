/*
 * Listener for a FavoriteAndDistanceView that holds a LocationView reference and declares no
 * methods of its own.
 */
package talnolor;

import de.talnolor.ui.view.FavoriteAndDistanceView;
import de.talnolor.ui.view.LocationView;

public final class FavoriteClickListener implements FavoriteAndDistanceView.Listener {
    public final LocationView view;

    public FavoriteClickListener(LocationView locationView) {
        this.view = locationView;
    }

}
