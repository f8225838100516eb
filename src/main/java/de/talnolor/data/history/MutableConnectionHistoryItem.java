/*
 * Wraps a stored connection with the request that produced it, that request's timestamp, a bitmask
 * of roles and an expiry flag. The expiry flag is worked out once, when the object is built, by
 * measuring a new DepartureFilter against the connection's end time; it is not re-checked later.
 */
package de.talnolor.data.history;

import androidx.annotation.NonNull;

import de.talnolor.data.DepartureFilter;

import talnolor.ConnectionRequest;
import talnolor.ConnectionUtils;
import talnolor.Connection2;

class MutableConnectionHistoryItem extends MutableHistoryItem<Connection2> implements ConnectionHistoryItem {

    /**
     * Bitmap of roles in which this history entry is used
     */
    public int roles = 0;

    public ConnectionRequest request;
    public DepartureFilter requestTimestamp;
    /**
     * Field initializers run after super(key, conn), so getData() already returns the connection
     * here; the item is expired when the difference is over 120.
     */
    public boolean expired = (int) new DepartureFilter().difference(ConnectionUtils.getEndTime(getData()))
            > 120;


    public MutableConnectionHistoryItem(@NonNull Connection2 conn, @NonNull String key) {
        super(key, conn);
    }

    @Override
    public ConnectionRequest getRequest() {
        return request;
    }

    @Override
    public DepartureFilter getRequestTimestamp() {
        return requestTimestamp;
    }

    @Override
    public int getRoles() {
        return roles;
    }

    @Override
    public boolean hasRoles(int roleMask) {
        // True only if every bit of roleMask is set: with roles 0b101, mask 0b100 gives true and
        // mask 0b110 gives false; a mask of 0 is always true.
        return (this.roles & roleMask) == roleMask;
    }

    @Override
    public boolean isExpired() {
        return expired;
    }
}
