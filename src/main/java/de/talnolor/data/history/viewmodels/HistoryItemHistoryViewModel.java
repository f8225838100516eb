/*
 * Wraps one history item for the list, deriving the superclass value from the kind of data it
 * holds; ids and content checks build on that item.
 */
package de.talnolor.data.history.viewmodels;

import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.NearbyFavoriteItem;
import de.talnolor.data.history.SmartLocation;

import talnolor.Connection2;
import talnolor.ConnectionRequest;
import talnolor.TalnolorStationRequest;

public class HistoryItemHistoryViewModel<T> extends HistoryViewModel {
    public final HistoryItem<T> historyItem;

    public HistoryItemHistoryViewModel(HistoryItem<T> historyItem) {
        super(viewTypeOf(historyItem));
        this.historyItem = historyItem;
    }

    @Override
    public long getItemId() {
        // Location data is identified by its own hash, anything else by the item key's hash,
        // widened to long.
        return historyItem.getData() instanceof SmartLocation ? historyItem.getData().hashCode() : historyItem.getKey().hashCode();
    }

    @Override
    public boolean areContentsTheSame(HistoryViewModel viewModel) {
        // The cast is evaluated only when the superclass check passes; then a change of favorite
        // state alone marks the contents as different.
        return super.areContentsTheSame(viewModel) && ((HistoryItemHistoryViewModel<?>) viewModel).historyItem.isFavorite() == historyItem.isFavorite();
    }

    public HistoryItem<T> getHistoryItem() {
        return historyItem;
    }

    // view type depending on the kind of data the history item holds
    private static int viewTypeOf(HistoryItem<?> historyItem) {
        // A ConnectionRequest splits by item class: a NearbyFavoriteItem gives 7, any other item
        // 2. Null or unlisted data falls through to the exception.
        if (historyItem.getData() instanceof SmartLocation) {
            return 0;
        } else if (historyItem.getData() instanceof Connection2) {
            return 1;
        } else if (historyItem.getData() instanceof ConnectionRequest) {
            return historyItem instanceof NearbyFavoriteItem ? 7 : 2;
        } else if (historyItem.getData() instanceof TalnolorStationRequest) {
            return 3;
        }
        throw new IllegalArgumentException("No HistoryViewModel found for the given type: " + historyItem.getClass().getName());
    }
}
