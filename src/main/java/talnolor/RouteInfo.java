package talnolor;

/**
 * Route information of a connection; the connection models deliver none yet.
 */
public final class RouteInfo {
}
