/*
 * Runnable that, when run, passes the stored State to the listener's onStateChanged with false as
 * the first argument.
 */
package talnolor;

public final class DeferredCallback implements Runnable {
    public final PendingStateHolder.Listener listener;
    public final PendingStateHolder.State argument;

    public DeferredCallback(PendingStateHolder.Listener listener, PendingStateHolder.State argument) {
        this.listener = listener;
        this.argument = argument;
    }

    @Override
    public final void run() {
        this.listener.onStateChanged(false, this.argument);
    }
}
