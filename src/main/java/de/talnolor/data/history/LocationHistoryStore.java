/*
 * Persists location history items in two key-value stores named by literals that every method
 * repeats, so a change of name must be made in all of them. Writes go through HistoryStorageThread
 * one after another in call order, while getKeys and loadItem read on the caller's thread at once.
 * loadItem rebuilds a SmartLocation with its name, icon and initials and wraps it in a
 * MutableHistoryItem.
 */
package de.talnolor.data.history;

import de.talnolor.data.Location;

import talnolor.KeyValueStore2;
import talnolor.PreferencesProvider;

/**
 * Location data lives in one store under the item key; the name, icon, initials, timestamp and favorite flag
 * live in a second store under the item key plus a suffix.
 */
class LocationHistoryStore implements HistoryStore<SmartLocation> {

    public LocationHistoryStore() {
    }

    @Override
    public void deleteItem(final String key) {
        HistoryStorageThread.storeHistory(new Runnable() {
            @Override
            public void run() {
                KeyValueStore2 sdata = PreferencesProvider.getStore("locationhistory_loc");
                KeyValueStore2 xtrasdata = PreferencesProvider.getStore("locationhistory_data");
                // All five suffix keys that storeItem can write are removed along with the
                // location.
                sdata.remove(key);
                xtrasdata.remove(key + "NAME");
                xtrasdata.remove(key + "ICON");
                xtrasdata.remove(key + "INITIALS");
                xtrasdata.remove(key + "TIMESTAMP");
                xtrasdata.remove(key + "ISFAVORITE");
            }
        });
    }

    @Override
    public void storeItem(final HistoryItem<SmartLocation> item) {
        HistoryStorageThread.storeHistory(new Runnable() {
            @Override
            public void run() {
                KeyValueStore2 sdata = PreferencesProvider.getStore("locationhistory_loc");
                KeyValueStore2 xtrasdata = PreferencesProvider.getStore("locationhistory_data");
                SmartLocation data = item.getData();
                sdata.put(item.getKey(), data.getLocation().serialize(false));
                // A null name, icon or initials removes its key, so a value stored earlier for the
                // same location does not return on the next load.
                if (data.getName() != null) {
                    xtrasdata.put(item.getKey() + "NAME", data.getName());
                } else {
                    xtrasdata.remove(item.getKey() + "NAME");
                }
                if (data.getIconKey() != null) {
                    xtrasdata.put(item.getKey() + "ICON", data.getIconKey());
                } else {
                    xtrasdata.remove(item.getKey() + "ICON");
                }
                if (data.getInitials() != null) {
                    xtrasdata.put(item.getKey() + "INITIALS", data.getInitials());
                } else {
                    xtrasdata.remove(item.getKey() + "INITIALS");
                }
                xtrasdata.put(item.getKey() + "TIMESTAMP", String.valueOf(item.getMruTimestamp()));
                // Stored as "1" or "0"; loadItem treats anything other than "1" as not favorite.
                xtrasdata.put(item.getKey() + "ISFAVORITE", item.isFavorite() ? "1" : "0");
            }
        });
    }

    @Override
    public void clear() {
        HistoryStorageThread.storeHistory(new Runnable() {
            @Override
            public void run() {
                PreferencesProvider.getStore("locationhistory_loc").clear();
                PreferencesProvider.getStore("locationhistory_data").clear();
            }
        });
    }

    @Override
    public Iterable<String> getKeys() {
        // Keys come from the location store only, so extras left without a location entry are
        // never loaded.
        return PreferencesProvider.getStore("locationhistory_loc").keys();
    }

    @Override
    public HistoryItem<SmartLocation> loadItem(String key) {
        Location location = Location.deserialize(PreferencesProvider.getStore("locationhistory_loc").get(key));
        // Missing data yields null, which the repository removes in rekeyItems().
        if (location == null) {
            return null;
        }
        KeyValueStore2 xtrasdata = PreferencesProvider.getStore("locationhistory_data");
        SmartLocation data = new SmartLocation(location, xtrasdata.get(key + "NAME"), xtrasdata.get(key + "ICON"), xtrasdata.get(key + "INITIALS"));
        boolean isFavorite = "1".equals(xtrasdata.get(key + "ISFAVORITE"));
        // A missing timestamp gives 0, which HistoryItemComparator sorts after every item of the
        // same favorite flag that has a positive timestamp.
        long time = xtrasdata.contains(key + "TIMESTAMP") ? Long.parseLong(xtrasdata.get(key + "TIMESTAMP")) : 0;
        // The item keeps the key it was stored under, rather than a key derived again from the
        // location.
        return new MutableHistoryItem<>(key, data).setMruTimestamp(time).setFavorite(isFavorite);
    }
}
