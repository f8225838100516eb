/*
 * Deferred loader that fetches the value for its stored request from the repository's store; each
 * loadValue call performs a new load.
 */
package talnolor;

public final class LazyValueProvider implements CachedLoader.Source {
    public final DataRepository repository;
    public final LoadRequest query;

    public LazyValueProvider(DataRepository repository, LoadRequest query) {
        this.repository = repository;
        this.query = query;
    }

    @Override
    public final Object loadValue() {
        return repository.store.load(query);
    }
}
