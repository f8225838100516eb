package talnolor;

/**
 * Creates the app's logger (AppLogHolder.logger).
 */
public final class AppLoggerFactory {

    public static AppLogger create() {
        return new AppLogger();
    }
}
