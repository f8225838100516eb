/*
 * Turns each boolean result into a message, so the holder's handler processes it on that handler's
 * own thread.
 */
package talnolor;

import android.os.Handler;
import android.os.Message;

/**
 * Forwards results to the holder's handler as messages.
 */
public final class HandlerCallback implements ListenerContract.Listener {
    public final HandlerHolder host;

    public HandlerCallback(HandlerHolder holder) {
        this.host = holder;
    }

    @Override
    public void onResult(boolean fine) {
        Handler handler = host.handler;
        // Message code 1 carries the boolean, boxed, as its obj.
        Message message = handler.obtainMessage(1, fine);
        handler.sendMessage(message);
    }
}
