/*
 * Presents a subset of another history repository. Reads pass through filter(), which keeps the
 * accepted items and sorts them, while every write goes to the underlying repository unchecked.
 * liveItems listens to the underlying live list and recomputes the filtered list on each change.
 * getItems instead recomputes from the repository on each call rather than reading liveItems.
 */
package de.talnolor.data.history;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Transformations;

import de.talnolor.data.Location;
import de.talnolor.utils.Revitalizer;

import talnolor.LiveItemSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * A view over another history repository that holds only the items its filter accepts, in the
 * order of its comparator. Changes go through to the underlying repository.
 *
 * @param <T> Type of the contained data items
 */
public class FilteredHistoryRepository<T> implements HistoryRepository<T> {

    public interface Filter<T> {
        boolean isAccepted(HistoryItem<T> item);
    }

    public final HistoryRepository<T> repository;
    public final Filter<T> filter;
    public final Comparator<HistoryItem<T>> comparator;
    /**
     * As a MediatorLiveData it follows its source, and so updates, only while it has an active
     * observer.
     */
    public final MediatorLiveData<List<HistoryItem<T>>> liveItems = new MediatorLiveData<>();

    public FilteredHistoryRepository(HistoryRepository<T> repository, Filter<T> filter,
                                     Comparator<HistoryItem<T>> comparator) {
        this.repository = repository;
        this.filter = filter;
        this.comparator = comparator;
        liveItems.addSource(repository.getLiveItems(), items -> liveItems.setValue(filter(items)));
    }

    /**
     * @return The accepted items of the list, sorted
     */
    public List<HistoryItem<T>> filter(@Nullable List<HistoryItem<T>> items) {
        // A null list gives an empty list, and null entries are skipped; for example [null,
        // rejected, accepted] yields [accepted]. Collections.sort is stable, so items the
        // comparator calls equal keep their underlying order.
        List<HistoryItem<T>> result = new ArrayList<>();
        if (items != null) {
            for (HistoryItem<T> item : items) {
                if (item != null && filter.isAccepted(item)) {
                    result.add(item);
                }
            }
        }
        Collections.sort(result, comparator);
        return Collections.unmodifiableList(result);
    }

    @Override
    public void addItems(List<T> items) {
        repository.addItems(items);
    }

    @Override
    public Map<String, Location> extractLocations(@NonNull Revitalizer<T> revitalizer) {
        return repository.extractLocations(revitalizer);
    }

    @Override
    public void applyRevitalizedLocations(@NonNull Revitalizer<T> revitalizer,
                                          @NonNull Map<String, Location> locations,
                                          boolean isBulkResponse) {
        repository.applyRevitalizedLocations(revitalizer, locations, isBulkResponse);
    }

    @Override
    public LiveData<HistoryItem<T>> getDeletedItem() {
        return repository.getDeletedItem();
    }

    @Override
    public void restoreDeletedItem() {
        repository.restoreDeletedItem();
    }

    @Override
    public void finallyRemoveDeletedItem() {
        repository.finallyRemoveDeletedItem();
    }

    @Override
    public HistoryItem<T> getItem(@Nullable T data) {
        HistoryItem<T> item = repository.getItem(data);
        // An item the filter rejects reads as absent here, even though the underlying repository
        // holds it.
        return item != null && filter.isAccepted(item) ? item : null;
    }

    @Override
    public List<HistoryItem<T>> getItems() {
        return filter(repository.getItems());
    }

    @Override
    public LiveData<List<HistoryItem<T>>> getLiveItems() {
        return liveItems;
    }

    @Override
    public LiveData<HistoryItem<T>> createLiveItem(T data) {
        // Built on the filtered liveItems rather than the repository's list, so it changes only
        // when this view's list changes.
        return Transformations.map(liveItems, new LiveItemSource<>(this, data));
    }

    @Override
    public void reload() {
        repository.reload();
    }

    @Override
    public void delete(T data) {
        repository.delete(data);
    }

    @Override
    public void deleteAll() {
        // Only accepted items are deleted, and rejected ones stay in the underlying repository.
        // getItems returns a new list, so deleting while iterating does not disturb the loop.
        for (HistoryItem<T> item : getItems()) {
            repository.delete(item.getData());
        }
    }

    @Override
    public boolean markAsFavorite(T data, boolean isFavorite) {
        return repository.markAsFavorite(data, isFavorite);
    }

    @Override
    public boolean put(T data) {
        // Data the filter rejects is still put into the underlying repository; it just does not
        // show up in this view.
        return repository.put(data);
    }
}
