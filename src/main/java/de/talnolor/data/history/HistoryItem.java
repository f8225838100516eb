package de.talnolor.data.history;

/**
 * An entry of a history: a data item under its key, with its favorite flag and the time it was
 * last used.
 *
 * @param <T> Type of the contained data item
 */
public interface HistoryItem<T> {

    String getKey();

    T getData();

    boolean isFavorite();

    /**
     * @return The time of the last use (milliseconds), used for the most-recently-used order
     */
    long getMruTimestamp();
}
