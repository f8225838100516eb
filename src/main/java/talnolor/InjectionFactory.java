/*
 * Creates an EntryPublisher from the LibraryEntry bindings found through the lookup and from the
 * shared EntryRegistry.
 */
package talnolor;

import java.util.Set;

public final class InjectionFactory implements ComponentFactory2 {
    @Override
    public final Object create(ComponentLookup lookup) {
        Set pluginIntentProviders = lookup.getAll(QualifiedType.of(LibraryEntry.class));
        EntryRegistry folderManager = EntryRegistry.instance;
        if (folderManager == null) {
            // The registry is created lazily; rechecking under the class lock keeps two callers
            // that both saw null from each installing their own registry.
            synchronized (EntryRegistry.class) {
                folderManager = EntryRegistry.instance;
                if (folderManager == null) {
                    folderManager = new EntryRegistry();
                    EntryRegistry.instance = folderManager;
                }
            }
        }
        return new EntryPublisher(pluginIntentProviders, folderManager);
    }

}
