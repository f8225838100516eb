package talnolor;

/**
 * What an ActivityHost.ViewChange.Attach attaches to the host's view; StoreInitializer enqueues it.
 */
public interface ViewTarget {
}
