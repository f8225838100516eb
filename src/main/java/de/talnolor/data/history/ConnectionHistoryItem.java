package de.talnolor.data.history;

import de.talnolor.data.DepartureFilter;

import talnolor.Connection2;
import talnolor.ConnectionRequest;

/**
 * An entry of the persisted connection history: a connection with the request that found it, the
 * time of that request and the roles (history, stored, active) it is kept in.
 */
public interface ConnectionHistoryItem extends HistoryItem<Connection2> {

    ConnectionRequest getRequest();

    DepartureFilter getRequestTimestamp();

    int getRoles();

    /**
     * @return true if every role bit of the mask is set
     */
    boolean hasRoles(int roleMask);

    /**
     * @return true if the connection ended more than two hours ago
     */
    boolean isExpired();
}
