package talnolor;

import androidx.lifecycle.Observer;

import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

public final class BooleanObserver implements Observer {
    public final ConnectionDetailsScreen screen;

    public BooleanObserver(ConnectionDetailsScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onChanged(Object o) {
        boolean enabled = (Boolean) o;
        screen.updateTariffs(enabled);
    }
}
