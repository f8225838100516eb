/*
 * Observer that, on each new tariff result, builds a fresh TariffListAdapter for the connection
 * details screen's list, sets it on the list and then refreshes the screen.
 */
package talnolor;

import androidx.lifecycle.Observer;

import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.app.MainConfig;
import de.talnolor.tariff.TariffActionHandler;
import de.talnolor.tariff.TariffResult;
import de.talnolor.tariff.TariffListAdapter;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

public final class TariffObserver implements Observer {
    public final ConnectionDetailsScreen screen;
    public final RecyclerView recyclerView;

    public TariffObserver(ConnectionDetailsScreen screen, RecyclerView recyclerView) {
        this.screen = screen;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onChanged(Object o) {
        // Casting to TariffResult means only tariff results may be posted to this observer.
        TariffResult items = (TariffResult) o;
        ConnectionDetailsScreen screen = this.screen;
        // A new adapter replaces the old one each time. The list mode comes from
        // DETAILS_TARIFF_LIST_MODE, with UNGROUPED as the default, and the action handler
        // navigates from this screen; requireActivity throws if the screen has no activity.
        TariffListAdapter adapter = new TariffListAdapter(screen.requireActivity(), items, false, null, new TariffActionHandler(screen.requireActivity(), FragmentNavigator.getNavigator(screen)), MainConfig.instance.getEnumValue("DETAILS_TARIFF_LIST_MODE", MainConfig.TariffListMode.UNGROUPED));
        recyclerView.setAdapter(adapter);
        screen.refreshView();
    }
}
