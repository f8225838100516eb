package talnolor;

/**
 * An HTTP request, as a RequestFactory creates it.
 */
public interface HttpRequest {
}
