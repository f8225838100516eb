package de.talnolor.data.history;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import de.talnolor.data.Location;
import de.talnolor.utils.Revitalizer;

import java.util.List;
import java.util.Map;

/**
 * A history of data items: each item is kept once under its key, can be marked as favorite and
 * carries the time of its last use.
 *
 * @param <T> Type of the contained data items
 */
public interface HistoryRepository<T> {

    /**
     * Adds data items that are not in the history yet, keeping their order.
     */
    void addItems(List<T> items);

    /**
     * @return All locations of the contained data items, by key
     */
    Map<String, Location> extractLocations(@NonNull Revitalizer<T> revitalizer);

    /**
     * Replaces the locations of the contained data items by the given updated ones.
     */
    void applyRevitalizedLocations(@NonNull Revitalizer<T> revitalizer,
                                   @NonNull Map<String, Location> locations,
                                   boolean isBulkResponse);

    /**
     * @return The item deleted last, as long as its deletion can be undone
     */
    LiveData<HistoryItem<T>> getDeletedItem();

    /**
     * Undoes the last deletion.
     */
    void restoreDeletedItem();

    /**
     * Makes the last deletion final.
     */
    void finallyRemoveDeletedItem();

    @Nullable
    HistoryItem<T> getItem(@Nullable T data);

    List<HistoryItem<T>> getItems();

    LiveData<List<HistoryItem<T>>> getLiveItems();

    /**
     * @return The history item of the given data item, updated with the history
     */
    LiveData<HistoryItem<T>> createLiveItem(T data);

    void reload();

    void delete(T data);

    void deleteAll();

    /**
     * @return true if the favorite flag changed
     */
    boolean markAsFavorite(T data, boolean isFavorite);

    /**
     * Adds the data item or marks it as used now.
     *
     * @return true if the item was accepted
     */
    boolean put(T data);
}
