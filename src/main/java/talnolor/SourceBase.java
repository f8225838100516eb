package talnolor;

/**
 * The base of a source; OptionsSource adds its entries and options.
 */
public interface SourceBase {
}
