package talnolor;

/**
 * Loads a value through its Source (a LazyValueProvider is one).
 */
public final class CachedLoader {

    /**
     * Where the value comes from.
     */
    public interface Source {
        Object loadValue();
    }
}
