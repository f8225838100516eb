package talnolor;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

public final class BooleanObserver implements Observer {
    public final ConnectionDetailsScreen screen;
    public final RecyclerView infoBox;

    public BooleanObserver(ConnectionDetailsScreen screen, RecyclerView infoBox) {
        this.screen = screen;
        this.infoBox = infoBox;
    }

    /** The tariff entries changed (null while they load): the screen's tariff actions show what is there now. */
    @Override
    public final void onChanged(Object o) {
        screen.refreshView();
    }
}
