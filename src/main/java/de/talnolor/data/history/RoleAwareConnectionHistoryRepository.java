/*
 * Shows the persisted connection history filtered to entries whose roles include one given role,
 * ordered by ConnectionHistoryComparator. Deleting only clears that role bit on the shared
 * persisted entry; it does not remove the entry. Putting merges the role into any existing entry.
 * Request and timestamp are replaced only when the new data is at least as recent.
 */
package de.talnolor.data.history;

import de.talnolor.data.DepartureFilter;

import talnolor.Connection2;

import java.util.List;

class RoleAwareConnectionHistoryRepository extends FilteredHistoryRepository<Connection2> {

    public final int role;

    public RoleAwareConnectionHistoryRepository(int role) {
        super(History.getPersistedConnectionRepository(), new Filter<Connection2>() {
            @Override
            public boolean isAccepted(HistoryItem<Connection2> item) {
                // This uses the constructor parameter, since the field is not yet assigned while
                // super() is running.
                return item instanceof ConnectionHistoryItem && ((ConnectionHistoryItem) item)
                        .hasRoles(role);
            }
        }, new ConnectionHistoryComparator());
        this.role = role;
    }

    @Override
    public void deleteAll() {
        List<HistoryItem<Connection2>> items = getItems();
        for (HistoryItem<Connection2> item : items) {
            // Only this role's bit is cleared, so an entry that has other roles stays visible in
            // their views.
            History.getPersistedConnectionRepository().removeRoles(item.getData(), role);
        }
    }

    @Override
    public void delete(Connection2 conn) {
        History.getPersistedConnectionRepository().removeRoles(conn, role);
    }

    @Override
    public boolean put(Connection2 conn) {
        // A null connection is rejected; any other is stored with no request and a fresh
        // DepartureFilter as its time.
        return conn != null && put(new ConnectionHistoryRepository.ConnectionData(null, conn, new DepartureFilter()));
    }

    public boolean put(ConnectionHistoryRepository.ConnectionData item) {
        PersistedHistoryRepository<Connection2> repo = History.getPersistedConnectionRepository();
        int role = this.role;

        // Locking the shared repository makes the read, merge and write of one entry a single step
        // against other puts.
        synchronized (repo) {
            MutableConnectionHistoryItem entry =
                    (MutableConnectionHistoryItem) repo.getItem(item.getConnection());

            final MutableConnectionHistoryItem entry2;
            // The new connection, request and time win when there is no entry, either timestamp is
            // missing, or the new time is not older; with stored time 1000 and new time 900 the
            // old data is kept.
            if (entry == null || entry.getRequestTimestamp() == null || item.getTime() == null
                    || item.getTime()
                    .getTimestamp() >= entry.getRequestTimestamp().getTimestamp()) {
                entry2 = ConnectionHistoryRepository.createConnectionItem(item.getConnection(), entry);
                entry2.requestTimestamp = item.getTime();
                entry2.request = item.getRequest();
            } else {
                // The older data is rebuilt from the existing entry, so its request and timestamp
                // stay, and only the role is added below.
                entry2 = ConnectionHistoryRepository.createConnectionItem(entry.getData(), entry);
            }

            entry2.roles |= role;

            return repo.putItem(entry2);
        }
    }
}
