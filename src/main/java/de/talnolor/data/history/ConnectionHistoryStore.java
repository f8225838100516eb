/*
 * Saves, deletes and reloads connection history entries through PreferencesProvider key-value
 * stores. storeItem, deleteItem and clear queue their work on HistoryStorageThread, which runs
 * writes one after another in call order. getKeys and loadItem read on the caller's thread at
 * once, so a load straight after a store can still see the older values. loadItem rebuilds a
 * MutableConnectionHistoryItem from both stores, and missing extras fall back to defaults.
 */
package de.talnolor.data.history;

import com.google.gson.JsonParser;

import de.talnolor.data.DepartureFilter;

import talnolor.Connection2;
import talnolor.ConnectionRequest;
import talnolor.JsonConnection;
import talnolor.KeyValueStore2;
import talnolor.PreferencesProvider;
import talnolor.RequestParams2;

/**
 * Connection data lives in one store under the item key, as the JSON of a {@link JsonConnection};
 * the roles, the request with its time, the timestamp and the favorite flag live in a second store
 * under the item key plus a suffix.
 */
class ConnectionHistoryStore implements HistoryStore<Connection2> {

    /**
     * storeItem, deleteItem, clear, getKeys and loadItem must all use these same two store names,
     * or an item's parts end up apart.
     */
    private static final String STORE_CONNECTIONS = "connectionhistory_con";
    private static final String STORE_DATA = "connectionhistory_data";

    @Override
    public void storeItem(final HistoryItem<Connection2> item) {
        HistoryStorageThread.storeHistory(new Runnable() {
            @Override
            public void run() {
                KeyValueStore2 sdata = PreferencesProvider.getStore(STORE_CONNECTIONS);
                KeyValueStore2 xtrasdata = PreferencesProvider.getStore(STORE_DATA);
                Connection2 conn = item.getData();
                // A connection that is not a JsonConnection is wrapped first, so each stored value
                // is the JSON text that loadItem parses back.
                JsonConnection json = conn instanceof JsonConnection ? (JsonConnection) conn : new JsonConnection(conn);
                sdata.put(item.getKey(), json.toString());
                // Timestamp and favorite are written for every item, the favorite as "1" or "0",
                // which loadItem reads back by comparing with "1".
                xtrasdata.put(item.getKey() + "TIMESTAMP", String.valueOf(item.getMruTimestamp()));
                xtrasdata.put(item.getKey() + "ISFAVORITE", item.isFavorite() ? "1" : "0");
                // Roles, request and request time are only written for connection history items;
                // for other items, earlier values under this key stay as they were. A role mask of
                // 3 (ROLE_STORED plus ROLE_ACTIVE) is stored as "3".
                if (item instanceof ConnectionHistoryItem) {
                    ConnectionHistoryItem citem = (ConnectionHistoryItem) item;
                    xtrasdata.put(item.getKey() + "ROLES", String.valueOf(citem.getRoles()));
                    if (citem.getRequest() != null) {
                        xtrasdata.put(item.getKey() + "REQUEST", citem.getRequest().serialize2(0));
                    } else {
                        // Removing the key when there is no request keeps a request stored earlier
                        // for the same connection from coming back on the next load.
                        xtrasdata.remove(item.getKey() + "REQUEST");
                    }
                    if (citem.getRequestTimestamp() != null) {
                        xtrasdata.put(item.getKey() + "REQUESTTIME", String.valueOf(citem.getRequestTimestamp().getTimestamp()));
                    } else {
                        xtrasdata.remove(item.getKey() + "REQUESTTIME");
                    }
                }
            }
        });
    }

    /**
     * Removes the connection and every suffix key storeItem can write, so a later item under the
     * same key starts without leftovers.
     */
    @Override
    public void deleteItem(final String key) {
        HistoryStorageThread.storeHistory(new Runnable() {
            @Override
            public void run() {
                PreferencesProvider.getStore(STORE_CONNECTIONS).remove(key);
                KeyValueStore2 xtrasdata = PreferencesProvider.getStore(STORE_DATA);
                xtrasdata.remove(key + "TIMESTAMP");
                xtrasdata.remove(key + "ISFAVORITE");
                xtrasdata.remove(key + "ROLES");
                xtrasdata.remove(key + "REQUEST");
                xtrasdata.remove(key + "REQUESTTIME");
            }
        });
    }

    @Override
    public void clear() {
        HistoryStorageThread.storeHistory(new Runnable() {
            @Override
            public void run() {
                PreferencesProvider.getStore(STORE_CONNECTIONS).clear();
                PreferencesProvider.getStore(STORE_DATA).clear();
            }
        });
    }

    @Override
    public Iterable<String> getKeys() {
        // Only keys of the connection store are listed, so extras without a connection entry are
        // never loaded.
        return PreferencesProvider.getStore(STORE_CONNECTIONS).keys();
    }

    @Override
    public HistoryItem<Connection2> loadItem(String key) {
        String s = PreferencesProvider.getStore(STORE_CONNECTIONS).get(key);
        if (s == null) {
            return null;
        }
        JsonConnection conn;
        try {
            conn = new JsonConnection(JsonParser.parseString(s).getAsJsonObject());
        } catch (RuntimeException e) {
            // unreadable data yields null, which the repository removes in rekeyItems()
            return null;
        }
        KeyValueStore2 xtrasdata = PreferencesProvider.getStore(STORE_DATA);
        MutableConnectionHistoryItem item = new MutableConnectionHistoryItem(conn, key);
        item.setFavorite("1".equals(xtrasdata.get(key + "ISFAVORITE")));
        // A missing timestamp gives 0, and missing roles give 0, the mask with no role set.
        item.setMruTimestamp(xtrasdata.contains(key + "TIMESTAMP") ? Long.parseLong(xtrasdata.get(key + "TIMESTAMP")) : 0);
        item.roles = xtrasdata.contains(key + "ROLES") ? Integer.parseInt(xtrasdata.get(key + "ROLES")) : 0;
        RequestParams2 request = RequestParams2.parseParams(xtrasdata.get(key + "REQUEST"));
        // Only a ConnectionRequest is kept as the request; any other parsed request type leaves it
        // null.
        item.request = request instanceof ConnectionRequest ? (ConnectionRequest) request : null;
        if (xtrasdata.contains(key + "REQUESTTIME")) {
            item.requestTimestamp = new DepartureFilter(Long.parseLong(xtrasdata.get(key + "REQUESTTIME")));
        }
        return item;
    }
}
