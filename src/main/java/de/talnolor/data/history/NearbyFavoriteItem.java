package de.talnolor.data.history;

import androidx.annotation.NonNull;

import talnolor.ConnectionRequest;

/**
 * A history list entry for a connection request to a favorite location near the current position.
 * It is offered as a suggestion: it can't be deleted or marked as favorite.
 */
public class NearbyFavoriteItem extends MutableHistoryItem<ConnectionRequest> {

    public NearbyFavoriteItem(@NonNull String key, @NonNull ConnectionRequest request) {
        super(key, request);
    }
}
