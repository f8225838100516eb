/*
 * Builds one static ClassRegistry when the class loads, mapping ModelRegistry, ModelStore and
 * ModelStoreEntry to their provider singletons, and gives the registry its own copies of the maps.
 * Subclasses supply the store.
 */
package talnolor;

import java.util.HashMap;

public abstract class ModelRegistry {

    public static final ClassRegistry registry;

    static {
        HashMap factories = new HashMap<>();
        HashMap pending = new HashMap<>();
        RegistryDefaults defaults = ((ClassRegistry.Builder) null).defaults;
        factories.put(ModelRegistry.class, ModelRegistryProvider.INSTANCE);
        pending.remove(ModelRegistry.class);
        factories.put(ModelStore.class, StoreProvider.INSTANCE);
        pending.remove(ModelStore.class);
        factories.put(ModelStoreEntry.class, StoreEntryProvider.INSTANCE);
        pending.remove(ModelStoreEntry.class);
        registry = new ClassRegistry(new HashMap<>(factories), new HashMap<>(pending), defaults);
    }

    public abstract ModelStore getStore();

}
