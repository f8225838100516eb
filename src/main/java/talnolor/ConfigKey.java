package talnolor;

/**
 * A key of the configuration; ConfigKeys holds the default one.
 */
public final class ConfigKey {
}
