package talnolor;

/**
 * The configuration keys (DefaultValues reads the default one).
 */
public final class ConfigKeys {
    public static final ConfigKey DEFAULT_KEY = new ConfigKey();
}
