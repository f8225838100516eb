package talnolor;

/**
 * The logger a RequestFactory passes to the requests it creates.
 */
public interface HttpLogger {
}
