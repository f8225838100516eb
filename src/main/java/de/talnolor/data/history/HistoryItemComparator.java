package de.talnolor.data.history;

import java.util.Comparator;

/**
 * Orders history items by use: favorites first, then the most recently used first.
 *
 * @param <T> Type of the contained data items
 */
public class HistoryItemComparator<T> implements Comparator<HistoryItem<T>> {

    @Override
    public int compare(HistoryItem<T> o1, HistoryItem<T> o2) {
        if (o1.isFavorite() != o2.isFavorite()) {
            return o1.isFavorite() ? -1 : 1;
        }
        return Long.compare(o2.getMruTimestamp(), o1.getMruTimestamp());
    }
}
