package de.talnolor.data.history;

import androidx.annotation.NonNull;

/**
 * A history entry whose favorite flag and MRU timestamp can be set; the setters return the item
 * so they can be chained.
 *
 * @param <T> Type of the contained data item
 */
public class MutableHistoryItem<T> implements HistoryItem<T> {

    public final String key;
    public final T data;
    public boolean favorite;
    public long mruTimestamp;

    public MutableHistoryItem(@NonNull String key, @NonNull T data) {
        this.key = key;
        this.data = data;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public T getData() {
        return data;
    }

    @Override
    public boolean isFavorite() {
        return favorite;
    }

    @Override
    public long getMruTimestamp() {
        return mruTimestamp;
    }

    public MutableHistoryItem<T> setFavorite(boolean favorite) {
        this.favorite = favorite;
        return this;
    }

    public MutableHistoryItem<T> setMruTimestamp(long mruTimestamp) {
        this.mruTimestamp = mruTimestamp;
        return this;
    }
}
