package de.talnolor.data.history;

import de.talnolor.data.DepartureFilter;
import de.talnolor.data.Location;

import talnolor.Connection2;
import talnolor.RequestParams2;

/**
 * The app's histories, created on first use: the persisted connections with their role views
 * (saved connections, the active connection), the used locations with the "take me there" quick
 * destinations, and the request history.
 */
public final class History {

    private static ConnectionHistoryRepository persistedConnectionRepository;
    private static RoleAwareConnectionHistoryRepository connectionHistory;
    private static ActiveConnectionRepository activeConnectionRepository;
    private static LocationHistoryRepository locationHistoryRepository;
    private static FilteredHistoryRepository<SmartLocation> quickAccessLocationHistory;
    private static RequestParamsHistoryRepository requestHistory;

    private History() {
    }

    public static synchronized ConnectionHistoryRepository getPersistedConnectionRepository() {
        if (persistedConnectionRepository == null) {
            persistedConnectionRepository = new ConnectionHistoryRepository(new ConnectionHistoryStore());
        }
        return persistedConnectionRepository;
    }

    /**
     * @return The saved connections ("my trips")
     */
    public static synchronized HistoryRepository<Connection2> getConnectionHistory() {
        if (connectionHistory == null) {
            connectionHistory = new RoleAwareConnectionHistoryRepository(ConnectionHistoryRepository.ROLE_STORED);
        }
        return connectionHistory;
    }

    public static synchronized ActiveConnectionRepository getActiveConnectionRepository() {
        if (activeConnectionRepository == null) {
            activeConnectionRepository = new ActiveConnectionRepository();
        }
        return activeConnectionRepository;
    }

    public static synchronized LocationHistoryRepository getLocationHistoryRepository() {
        if (locationHistoryRepository == null) {
            locationHistoryRepository = new LocationHistoryRepository(new LocationHistoryStore());
        }
        return locationHistoryRepository;
    }

    public static LocationHistoryRepository getLocationHistory() {
        return getLocationHistoryRepository();
    }

    /**
     * @return The "take me there" quick destinations: the locations given a name or an icon
     */
    public static synchronized HistoryRepository<SmartLocation> getQuickAccessLocationHistory() {
        if (quickAccessLocationHistory == null) {
            quickAccessLocationHistory = new FilteredHistoryRepository<>(getLocationHistoryRepository(),
                    item -> item.getData().getName() != null || item.getData().getIconKey() != null,
                    new HistoryItemComparator<>());
        }
        return quickAccessLocationHistory;
    }

    public static synchronized HistoryRepository<RequestParams2> getRequestHistory() {
        if (requestHistory == null) {
            requestHistory = new RequestParamsHistoryRepository();
        }
        return requestHistory;
    }

    /**
     * Saves the connection ("my trips").
     *
     * @param requestTime The time of the request that found the connection
     */
    public static boolean add(Connection2 connection, DepartureFilter requestTime) {
        return ((RoleAwareConnectionHistoryRepository) getConnectionHistory())
                .put(new ConnectionHistoryRepository.ConnectionData(null, connection, requestTime));
    }

    public static boolean add(RequestParams2 params) {
        return getRequestHistory().put(params);
    }

    public static boolean add(Location location) {
        return getLocationHistoryRepository().put(new SmartLocation(location));
    }

    /**
     * @return true if the connection is among the saved connections
     */
    public static boolean isStored(Connection2 connection) {
        return getConnectionHistory().getItem(connection) != null;
    }

    /**
     * Removes the connection from the saved connections, or with {@code stored} false from all
     * histories.
     */
    public static void delete(Connection2 connection, boolean stored) {
        if (stored) {
            getConnectionHistory().delete(connection);
        } else {
            getPersistedConnectionRepository().delete(connection);
        }
    }

    public static void delete(RequestParams2 params) {
        getRequestHistory().delete(params);
    }

    public static void delete(Location location) {
        getLocationHistoryRepository().delete(location);
    }

    public static boolean markAsFavorite(RequestParams2 params, boolean isFavorite) {
        return getRequestHistory().markAsFavorite(params, isFavorite);
    }
}
