/*
 * Observes list results and, for each non-null one, hands its items to the screen's adapter and
 * redraws. A null result leaves the adapter unchanged.
 */
package talnolor;

import androidx.lifecycle.Observer;
public final class AdapterRefreshObserver implements Observer {
    public final ItemListScreen viewModel;

    public AdapterRefreshObserver(ItemListScreen screen) {
        this.viewModel = screen;
    }

    @Override
    public final void onChanged(Object obj) {
        ItemListScreen screen = this.viewModel;
        ItemListResult result = (ItemListResult) obj;
        if (result != null) {
            ItemListAdapter adapter = screen.adapter;
            // The adapter's list is replaced rather than merged, so every visible row must be
            // rebound.
            adapter.items = result.items;
            adapter.notifyDataSetChanged();
            return;
        }
        int mode = ItemListScreen.listMode;
        screen.getClass();
    }
}
