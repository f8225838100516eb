/*
 * Wraps one SharedPreferences file as a store of strings, where a read of an absent key gives
 * null. Each put, remove or clear opens its own editor and commits it with apply, so a later read
 * already sees the change while the disk write happens in the background.
 */
package talnolor;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * A named persistent store of string values by string key (one SharedPreferences file).
 * Obtained from {@link PreferencesProvider#getStore(String)}.
 */
public final class KeyValueStore2 {

    private final SharedPreferences preferences;

    KeyValueStore2(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public String get(String key) {
        return preferences.getString(key, null);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public List<String> keys() {
        // The keys are copied into a new list, so a caller can change the list without touching
        // the stored preferences.
        return new ArrayList<>(preferences.getAll().keySet());
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
