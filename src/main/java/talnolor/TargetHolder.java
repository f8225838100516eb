/*
 * Holder subclass that keeps one listener target, set once in the constructor.
 */
package talnolor;

public final class TargetHolder extends BaseTargetHolder {
    public final TargetListeners.Listener target;

    public TargetHolder(ListenerTarget target) {
        this.target = target;
    }
}
