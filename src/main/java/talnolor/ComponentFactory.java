/*
 * Builds ComponentSpec descriptions whose only provided type is VersionEntry, either from a fixed
 * name and version or from a name plus a provider that derives a string from a Context. Both paths
 * fill three sets, pass fresh copies of the provided-type set and the dependency set to the spec,
 * and hand over a factory object that produces the entry.
 */
package talnolor;

import android.content.Context;

import java.util.HashSet;

public final class ComponentFactory {

    public interface ContextNameProvider<T> {
        String getName(Context context);
    }

    public static ComponentSpec<?> createFromNames(final String name, final String version) {
        final NameVersion nameVersion = new NameVersion(name, version);
        HashSet hashSet = new HashSet();
        HashSet hashSet2 = new HashSet();
        HashSet hashSet3 = new HashSet();
        hashSet2.add(TypeKey.of(VersionEntry.class));
        // The spec has no dependencies, and its third set stays empty.
        return new ComponentSpec<>(null, new HashSet(hashSet2), new HashSet(hashSet), 0, 1, new FixedFactory(nameVersion), hashSet3);
    }

    public static ComponentSpec<?> createWithContext(final String name, final ContextNameProvider<Context> contextProvider) {
        Class<?>[] classes = new Class[0];
        HashSet hashSet = new HashSet();
        HashSet hashSet2 = new HashSet();
        HashSet hashSet3 = new HashSet();
        hashSet2.add(TypeKey.of(VersionEntry.class));
        int length = classes.length;
        for (int i = 0; i < length; i++) {
            Class<?> cls = classes[i];
            if (cls == null) {
                throw new NullPointerException("Null interface");
            }
            hashSet2.add(TypeKey.of(cls));
        }
        Dependency contextDependency = Dependency.required(Context.class);
        // The spec is rejected when the Context dependency's contract is among its provided type
        // keys; otherwise Context becomes its only dependency.
        if (!hashSet2.contains(contextDependency.contract)) {
            hashSet.add(contextDependency);
            return new ComponentSpec<>(null, new HashSet(hashSet2), new HashSet(hashSet), 0, 1, new ContextVersionFactory(name, contextProvider), hashSet3);
        }
        throw new IllegalArgumentException("Components are not allowed to depend on interfaces they themselves provide.");
    }
}
