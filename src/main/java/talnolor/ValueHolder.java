/*
 * Implements Component.Listener while only keeping the Source passed to its constructor.
 */
package talnolor;

/**
 * Holds a {@link Source}.
 */
public final class ValueHolder implements Component.Listener {

    public final Source source;

    public ValueHolder(Source source) {
        this.source = source;
    }

}
