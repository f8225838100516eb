/*
 * Unchecked exception for filter configuration errors, built either from a message or by wrapping
 * a cause under a fixed message.
 */
package talnolor;

public final class FilterConfigException extends RuntimeException {

    public FilterConfigException(String message) {
        super(message);
    }

    public FilterConfigException(final Exception e) {
        super("cannot load filter configuration", e);
    }
}
