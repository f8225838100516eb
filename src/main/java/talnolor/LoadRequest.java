package talnolor;

/**
 * A request for data that a DataRepository's store loads.
 */
public interface LoadRequest {
}
