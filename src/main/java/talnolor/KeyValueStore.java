package talnolor;

/**
 * A named store of string values, reached through {@link #storage}. Without a name it is the web
 * pages' store (the ticket pages keep their values there through the JavaScript bridge).
 */
public final class KeyValueStore {

    public final KeyValueStore2 storage;

    public KeyValueStore() {
        this("webview");
    }

    public KeyValueStore(String name) {
        this.storage = PreferencesProvider.getStore(name);
    }

    public String get(String key) {
        return storage.get(key);
    }

    public void put(String key, String value) {
        storage.put(key, value);
    }

    public boolean contains(String key) {
        return storage.contains(key);
    }

    public void clear() {
        storage.clear();
    }
}
