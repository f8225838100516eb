/*
 * A status listener that moves each callback onto the UI thread. Each callback is wrapped in a
 * runnable that holds this dispatcher, and the kind number passed to it selects what that runnable
 * does.
 */
package talnolor;

import de.talnolor.utils.AppUtils;

public final class UiThreadDispatcher implements StatusListener {

    public final PushSubscribeFragment host;

    public UiThreadDispatcher(PushSubscribeFragment host) {
        this.host = host;
    }

    @Override
    public void onStarted() {
        AppUtils.runOnUiThread(new DispatchRunnable(2, this));
    }

    @Override
    public void onMessage(CharSequence message) {
        // The message is captured in the runnable, so it is delivered when the runnable later runs
        // on the UI thread.
        AppUtils.runOnUiThread(new ArgumentRunnable(1, this, message));
    }

    @Override
    public void onFinished() {
        AppUtils.runOnUiThread(new CallbackRunnable(1, this));
    }
}
