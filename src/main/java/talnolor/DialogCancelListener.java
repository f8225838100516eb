package talnolor;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final ProgressFragment dialogHost;

    public DialogCancelListener(ProgressFragment dialogHost) {
        this.dialogHost = dialogHost;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dialogHost.requestHandler.call.cancel();
    }
}
