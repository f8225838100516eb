/*
 * Cancels the host fragment's pending request call when the dialog is cancelled.
 */
package talnolor;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final PushSubscribeFragment dialogHost;

    public DialogCancelListener(PushSubscribeFragment dialogHost) {
        this.dialogHost = dialogHost;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // The handler and call are read at cancel time, so they must be set by then.
        dialogHost.requestHandler.call.cancel();
    }
}
