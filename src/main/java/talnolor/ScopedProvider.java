/*
 * Wraps a provider so its value is created at most once and then cached, using double-checked
 * locking on a volatile field with a sentinel for the unset state.
 */
package talnolor;

public final class ScopedProvider<T> implements ValueProvider<T> {
    public static final Object UNINITIALIZED = new Object();
    public volatile Object instance = UNINITIALIZED;
    public volatile ValueProvider<T> provider;

    public ScopedProvider(ProviderFactory factory) {
        this.provider = factory;
    }

    public static ValueProvider of(ProviderFactory factory) {
        // A factory that is already scoped is returned unchanged, so wrapping twice adds no second
        // cache.
        return (Object) factory instanceof ScopedProvider ? factory : new ScopedProvider<>(factory);
    }

    @Override
    public final T get() {
        T t = (T) this.instance;
        Object obj = UNINITIALIZED;
        if (t == obj) {
            synchronized (this) {
                t = (T) this.instance;
                if (t == obj) {
                    t = this.provider.get();
                    T t2 = (T) this.instance;
                    // If provider.get re-entered this method and stored a different value, the
                    // cycle is reported instead of keeping either value.
                    if (t2 != obj && t2 != t) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + t2 + " & " + t + ". This is likely due to a circular dependency.");
                    }
                    this.instance = t;
                    // Dropping the provider after the first value lets it be garbage collected.
                    this.provider = null;
                }
            }
        }
        return t;
    }
}
