package talnolor;

/**
 * A set of results, as a ResultListener3 receives it.
 */
public interface ResultData {
}
