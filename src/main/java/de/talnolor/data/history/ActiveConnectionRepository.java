package de.talnolor.data.history;

import java.util.List;

/**
 * The connection currently travelled: at most one connection holds the active role.
 */
public class ActiveConnectionRepository extends RoleAwareConnectionHistoryRepository {

    public ActiveConnectionRepository() {
        super(ConnectionHistoryRepository.ROLE_ACTIVE);
    }

    /**
     * @return The active connection's entry, or null if there is none
     */
    public HistoryItem<talnolor.Connection2> getItem() {
        List<HistoryItem<talnolor.Connection2>> items = getItems();
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * Makes the connection the active one, in place of the one active before.
     */
    @Override
    public boolean put(ConnectionHistoryRepository.ConnectionData item) {
        for (HistoryItem<talnolor.Connection2> active : getItems()) {
            if (!active.getKey().equals(ConnectionHistoryRepository.connectionKey(item.getConnection()))) {
                History.getPersistedConnectionRepository().removeRoles(active.getData(), role);
            }
        }
        return super.put(item);
    }
}
