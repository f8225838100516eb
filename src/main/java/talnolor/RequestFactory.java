package talnolor;

/**
 * Builds an HttpRequest from a network context and an HTTP logger.
 */
public interface RequestFactory {

    HttpRequest create(NetworkContext networkInfo, HttpLogger httpLoggingInterceptor);
}
