/*
 * Holds a zero int default, and when the class loads it reads ConfigKeys.DEFAULT_KEY.
 */
package talnolor;

public final class DefaultValues {
    public static final int DEFAULT_INT;

    static {
        DEFAULT_INT = 0;
        ConfigKey key = ConfigKeys.DEFAULT_KEY;
    }
}
