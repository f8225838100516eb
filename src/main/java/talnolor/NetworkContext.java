package talnolor;

/**
 * The network a RequestFactory creates a request for.
 */
public interface NetworkContext {
}
