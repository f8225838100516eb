package talnolor;

/**
 * The app's logger; AppLogHolder keeps the one AppLoggerFactory creates.
 */
public final class AppLogger {
}
