package talnolor;

/**
 * A state that is delivered later; DeferredCallback hands a stored State to a Listener.
 */
public final class PendingStateHolder {

    /** Told of a state change. */
    public interface Listener {
        void onStateChanged(boolean changed, State state);
    }

    /** The state that is handed on. */
    public interface State {
    }
}
