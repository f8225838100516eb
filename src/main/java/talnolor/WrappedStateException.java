/*
 * IllegalStateException built from a cause and a message, taking the cause first.
 */
package talnolor;

public final class WrappedStateException extends IllegalStateException {
    public static final int VERSION = 0;

    public WrappedStateException(Exception exc, String str) {
        super(str, exc);
    }
}
