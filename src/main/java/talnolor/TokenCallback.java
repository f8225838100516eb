package talnolor;

/**
 * The callback a TokenSource is given for its token.
 */
public interface TokenCallback {
}
