package talnolor;

/**
 * A section whose way is a route on the map rather than a journey.
 */
public interface GisSection extends Section {
}
