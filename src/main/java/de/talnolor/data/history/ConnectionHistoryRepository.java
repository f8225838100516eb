package de.talnolor.data.history;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.DepartureFilter;

import talnolor.Connection2;
import talnolor.ConnectionRequest;

/**
 * The persisted connections. Each connection is kept once, with a bitmap of the roles it is used
 * in (see the ROLE_ constants); the role-aware views show the connections of one role, and a
 * connection leaves the store when its last role is removed.
 */
public class ConnectionHistoryRepository extends PersistedHistoryRepository<Connection2> {

    /** Saved connections ("my trips"). */
    public static final int ROLE_STORED = 1;
    /** The connection currently travelled. */
    public static final int ROLE_ACTIVE = 2;

    /**
     * A connection to put into a role, with the request that found it and the time of that
     * request.
     */
    public static class ConnectionData {
        public final ConnectionRequest request;
        public final Connection2 connection;
        public final DepartureFilter time;

        public ConnectionData(@Nullable ConnectionRequest request, @NonNull Connection2 connection,
                              @Nullable DepartureFilter time) {
            this.request = request;
            this.connection = connection;
            this.time = time;
        }

        public ConnectionRequest getRequest() {
            return request;
        }

        public Connection2 getConnection() {
            return connection;
        }

        public DepartureFilter getTime() {
            return time;
        }
    }

    public ConnectionHistoryRepository(HistoryStore<Connection2> store) {
        super(store);
    }

    /**
     * The key of a connection: its end stops with their planned times, so a connection keeps its
     * key when it is refreshed.
     */
    public static String connectionKey(@NonNull Connection2 conn) {
        DepartureFilter date = conn.getAttributes();
        return conn.getDeparture().location.getHistoryKey() + "\n"
                + date.withTime(conn.getDeparture().departureTime).getValue() + "\n"
                + conn.getArrival().location.getHistoryKey() + "\n"
                + date.withTime(conn.getArrival().arrivalTime).getValue();
    }

    /**
     * A new entry for the connection that takes over the roles, request, request time, favorite
     * flag and MRU timestamp of the old entry, if there is one.
     */
    public static MutableConnectionHistoryItem createConnectionItem(@NonNull Connection2 conn,
                                                                    @Nullable HistoryItem<Connection2> oldEntry) {
        MutableConnectionHistoryItem item = new MutableConnectionHistoryItem(conn, connectionKey(conn));
        if (oldEntry != null) {
            item.setFavorite(oldEntry.isFavorite()).setMruTimestamp(oldEntry.getMruTimestamp());
            if (oldEntry instanceof ConnectionHistoryItem) {
                ConnectionHistoryItem old = (ConnectionHistoryItem) oldEntry;
                item.roles = old.getRoles();
                item.request = old.getRequest();
                item.requestTimestamp = old.getRequestTimestamp();
            }
        }
        return item;
    }

    @Override
    public String getKey(Connection2 data) {
        return connectionKey(data);
    }

    @Override
    public MutableHistoryItem<Connection2> createItem(@NonNull Connection2 data,
                                                     @Nullable HistoryItem<Connection2> oldEntry) {
        return createConnectionItem(data, oldEntry);
    }

    /**
     * Takes the connection out of the given roles; without any role left it is deleted.
     */
    public synchronized void removeRoles(Connection2 conn, int role) {
        HistoryItem<Connection2> entry = getItem(conn);
        if (entry == null) {
            return;
        }
        MutableConnectionHistoryItem item = createConnectionItem(entry.getData(), entry);
        item.roles &= ~role;
        if (item.roles == 0) {
            delete(conn);
        } else {
            putItem(item);
        }
    }
}
