package talnolor;

/**
 * The listeners of a target; a TargetHolder keeps one.
 */
public final class TargetListeners {

    /**
     * A listener of a target; ListenerTarget is one.
     */
    public interface Listener {
    }
}
