/*
 * Persists request-parameter history in two key-value stores: "favoritenlist_reqp" maps each
 * history key to the serialized request, and "favoritenlist_data" holds per-key extras under the
 * suffixes TIMESTAMP, USAGELEVEL and ISFAVORITE. deleteItem, storeItem and clear queue their work
 * on HistoryStorageThread, while getKeys and loadItem read the stores directly. loadItem rebuilds
 * a request and swaps its locations for the matching entries from the location history.
 */
package de.talnolor.data.history;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.tracking.Webbug;

import talnolor.ConnectionRequest;
import talnolor.KeyValueStore2;
import talnolor.PreferencesProvider;
import talnolor.RequestParams2;

class RequestParamsHistoryStore implements HistoryStore<RequestParams2> {

    public RequestParamsHistoryStore() {
    }

    @Override
    public void deleteItem(final String key) {
        // Writes and clear() are handed to HistoryStorageThread; all reads run on the caller's
        // thread.
        HistoryStorageThread.storeHistory(new Runnable() {
            @Override
            public void run() {
                KeyValueStore2 sdata = PreferencesProvider.getStore("favoritenlist_reqp");
                KeyValueStore2 xtrasdata = PreferencesProvider.getStore("favoritenlist_data");
                // Every suffixed extra is removed along with the main entry, so no stale flags
                // survive a later store under the same key.
                sdata.remove(key);
                xtrasdata.remove(key + "TIMESTAMP");
                xtrasdata.remove(key + "USAGELEVEL");
                xtrasdata.remove(key + "ISFAVORITE");
            }
        });
    }

    @Override
    public void storeItem(final HistoryItem<RequestParams2> item) {
        HistoryStorageThread.storeHistory(new Runnable() {
            @Override
            public void run() {
                KeyValueStore2 sdata = PreferencesProvider.getStore("favoritenlist_reqp");
                KeyValueStore2 xtrasdata = PreferencesProvider.getStore("favoritenlist_data");
                // The MRU timestamp is stored as a decimal string and read back with
                // Long.parseLong in loadItem.
                sdata.put(item.getKey(), item.getData().serialize2(0));
                xtrasdata.put(item.getKey() + "TIMESTAMP", String.valueOf(item.getMruTimestamp()));
                // The previous flag is read before it is overwritten, so the tracking events below
                // fire only on a real change.
                String fav = xtrasdata.get(item.getKey() + "ISFAVORITE");
                if (item.isFavorite()) {
                    // We track a change to favorite
                    // If there is no ISFAVORITE entry yet or it's "0", we mark it
                    if (fav == null || fav.equals("0")) {
                        Webbug.trackEvent("favorite-connection-marked");
                    }
                    xtrasdata.put(item.getKey() + "ISFAVORITE", "1");
                } else {
                    // We track a change from favorite
                    // Only an existing ISFAVORITE entry that is not "0" is tracked as unmarked
                    if (fav == null || fav.equals("0")) {
                        // okay, nothing to do here, nothing changed
                    } else {
                        Webbug.trackEvent("favorite-connection-unmarked");
                    }
                    // The flag is always written as "0" or "1" here; loadItem treats anything
                    // other than "1" as not favorite.
                    xtrasdata.put(item.getKey() + "ISFAVORITE", "0");
                }
            }
        });
    }

    @Override
    public void clear() {
        HistoryStorageThread.storeHistory(new Runnable() {
            @Override
            public void run() {
                KeyValueStore2 sdata = PreferencesProvider.getStore("favoritenlist_reqp");
                sdata.clear();
                KeyValueStore2 xtrasdata = PreferencesProvider.getStore("favoritenlist_data");
                xtrasdata.clear();
            }
        });
    }

    @Override
    public Iterable<String> getKeys() {
        return PreferencesProvider.getStore("favoritenlist_reqp").keys();
    }

    /**
     * Replaces a location by the one stored in the location history, if there is one.
     *
     * @param uncertain The location to look up in the LocationHistoryRepository.
     */
    public static Location resolveLocation(Location uncertain) {
        // A null location yields null, so missing destinations or vias pass through unchanged.
        if (uncertain == null) return null;
        HistoryItem<SmartLocation> item = History.getLocationHistoryRepository().getItem(uncertain);
        // A location with no history match is returned as given.
        return item != null ? item.getData().getLocation() : uncertain;
    }

    @Override
    public HistoryItem<RequestParams2> loadItem(String key) {
        KeyValueStore2 sdata = PreferencesProvider.getStore("favoritenlist_reqp");
        // A key with no entry, or data that cannot be parsed into params, gives a null item.
        RequestParams2 p = RequestParams2.parseParams(sdata.get(key));
        if (p == null) {
            return null;
        }

        // Destination and via locations are resolved only when a start location is present;
        // otherwise the parsed locations are kept as they are.
        if (p.startLocation != null) {
            p.startLocation = resolveLocation(p.startLocation);

            if (p instanceof ConnectionRequest) {
                ConnectionRequest cr = (ConnectionRequest) p;
                cr.destination = resolveLocation(cr.destination);

                // Each via location is replaced in place, which assumes viaLocations is never
                // null.
                for (int i = 0; i < cr.viaLocations.length; ++i) {
                    cr.viaLocations[i] = resolveLocation(cr.viaLocations[i]);
                }
            }
        }

        KeyValueStore2 xtrasdata = PreferencesProvider.getStore("favoritenlist_data");
        boolean isFavorite = "1".equals(xtrasdata.get(key + "ISFAVORITE"));
        // A missing timestamp gives 0, so such items sort as least recently used; a non-numeric
        // value makes Long.parseLong throw.
        long time = xtrasdata.contains(key + "TIMESTAMP") ?
                Long.parseLong(xtrasdata.get(key + "TIMESTAMP")) :
                0;
        return new MutableHistoryItem<>(key, p).setMruTimestamp(time).setFavorite(isFavorite);
    }
}
