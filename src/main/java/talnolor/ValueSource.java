package talnolor;

/**
 * A source of values; a RemoteQuery is one.
 */
public interface ValueSource {
}
