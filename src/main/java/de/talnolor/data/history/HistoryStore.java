package de.talnolor.data.history;

/**
 * The persistent storage behind a {@link PersistedHistoryRepository}: items are kept under their
 * keys.
 *
 * @param <T> Type of the contained data items
 */
public interface HistoryStore<T> {

    void storeItem(HistoryItem<T> item);

    void deleteItem(String key);

    void clear();

    Iterable<String> getKeys();

    /**
     * @return The item stored under the key, or null if there is none or its data can't be read
     */
    HistoryItem<T> loadItem(String key);
}
