/*
 * Holds one static logger, created once when the class loads.
 */
package talnolor;

public final class AppLogHolder {

    public static final AppLogger logger = AppLoggerFactory.create();
}
