package de.talnolor.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.Location;

import java.util.Map;

/**
 * Brings the locations held by stored data items up to date: collects them, and puts the updated
 * locations back into the data items.
 *
 * @param <T> Type of the data items
 */
public interface Revitalizer<T> {

    /**
     * Puts the locations of the data item into the map, under their keys.
     */
    void extractLocations(@NonNull T data, @NonNull Map<String, Location> locations);

    /**
     * @return The data item with its locations replaced by the updated ones from the map (the
     * same object if nothing changed), or null if the data item is no longer valid
     */
    @Nullable
    T applyRevitalizedLocations(@NonNull T data, @NonNull Map<String, Location> locations, boolean isBulkResponse);
}
