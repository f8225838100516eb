package talnolor;

/**
 * A target that listens; a TargetHolder keeps it as its TargetListeners.Listener.
 */
public interface ListenerTarget extends TargetListeners.Listener {
}
