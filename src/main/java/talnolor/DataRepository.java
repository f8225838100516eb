package talnolor;

/**
 * A repository of data; its store loads the value for a LoadRequest.
 */
public final class DataRepository {
    public final Store store;

    public DataRepository(Store store) {
        this.store = store;
    }

    /**
     * Loads the value a request asks for.
     */
    public interface Store {
        Object load(LoadRequest request);
    }
}
