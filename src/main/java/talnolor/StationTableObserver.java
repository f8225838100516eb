/*
 * Observer shared by two screens and selected by tableIndex. Index 0 treats the value as a Boolean
 * that sets the overview options' showZttButton flag. Any other index treats it as a replacement
 * item list for a list screen's adapter.
 */
package talnolor;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DiffUtil;

import de.talnolor.location.stationtable.StationTableOverviewOptions;
import de.talnolor.utils.CoreUtilsKt;

import java.util.ArrayList;
import java.util.List;

public final class StationTableObserver implements Observer {
    public final int tableIndex;
    public final BaseScreenFragment target;

    public StationTableObserver(BaseScreenFragment baseScreenFragment, int index) {
        this.tableIndex = index;
        this.target = baseScreenFragment;
    }

    @Override
    public final void onChanged(Object param) {
        switch (this.tableIndex) {
            case 0:
                // The target must be a StationTableOverviewScreen here and an ItemListScreen in
                // the default branch, or the cast throws.
                StationTableOverviewScreen overviewScreen = (StationTableOverviewScreen) this.target;
                Boolean it = (Boolean) param;
                boolean enabledByDefault = StationTableOverviewScreen.enabledByDefault;
                overviewScreen.getClass();
                // The options are notified in both branches, so a repeated value still triggers a
                // refresh.
                if (CoreUtilsKt.isItTrue(it)) {
                    overviewScreen.overviewOptions.showZttButton = true;
                    overviewScreen.overviewOptions.notifyChanged();
                    return;
                } else {
                    overviewScreen.overviewOptions.showZttButton = false;
                    overviewScreen.overviewOptions.notifyChanged();
                    return;
                }
            default:
                ItemListScreen listScreen = (ItemListScreen) this.target;
                List list = (List) param;
                ItemListAdapter adapter = listScreen.adapter;
                ArrayList items = adapter.items;
                // Diff against the old items before they are replaced
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ItemListAdapter.DiffCallback(items, list));
                items.clear();
                // A null list leaves the adapter empty.
                if (list != null) {
                    items.addAll(list);
                }
                // The adapter is passed as both arguments of AdapterUpdateCallback, and the item
                // list has already been replaced when updates are dispatched.
                diffResult.dispatchUpdatesTo(new AdapterUpdateCallback(adapter, adapter));
                return;
        }
    }
}
