package talnolor;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Opens the app's named key-value stores, each a SharedPreferences file "kv_&lt;name&gt;". The names
 * opened are kept in an index, so that all stores can be wiped at once ({@link RecordStore#deleteAll()}).
 * {@link #init} is called by the application at start.
 */
public final class PreferencesProvider {

    private static final String PREFIX = "kv_";
    private static final String INDEX = "kv_index";
    private static final String INDEX_KEY = "names";

    private static Context context;

    private PreferencesProvider() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static synchronized KeyValueStore2 getStore(String name) {
        SharedPreferences index = context.getSharedPreferences(INDEX, Context.MODE_PRIVATE);
        Set<String> names = index.getStringSet(INDEX_KEY, new HashSet<>());
        if (!names.contains(name)) {
            Set<String> updated = new HashSet<>(names);
            updated.add(name);
            index.edit().putStringSet(INDEX_KEY, updated).apply();
        }
        return new KeyValueStore2(context.getSharedPreferences(PREFIX + name, Context.MODE_PRIVATE));
    }

    public static KeyValueStore open(String name) {
        return new KeyValueStore(name);
    }

    static synchronized Set<String> storeNames() {
        return new HashSet<>(context.getSharedPreferences(INDEX, Context.MODE_PRIVATE).getStringSet(INDEX_KEY, new HashSet<>()));
    }
}
