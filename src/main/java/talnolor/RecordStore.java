package talnolor;

/**
 * The app's record maps (first-start data, stored stack, ...): named stores of string values.
 */
public final class RecordStore {

    private RecordStore() {
    }

    public static KeyValueStore2 getMap(String name) {
        return PreferencesProvider.getStore(name);
    }

    /** Empties every store the app has opened (used when the data version changes). */
    public static void deleteAll() {
        for (String name : PreferencesProvider.storeNames()) {
            PreferencesProvider.getStore(name).clear();
        }
    }
}
