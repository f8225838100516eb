/*
 * Dialog callback for a push subscribe fragment. On completion it dismisses the progress dialog
 * and navigates back from the fragment. If the fragment has a result key, it also posts an empty
 * Bundle as the result under that key.
 */
package talnolor;

import android.app.ProgressDialog;
import android.os.Bundle;

import de.talnolor.app.dataflow.FragmentResultManager;

public final class ProgressDismissCallback extends PushSubscribeFragment.DialogCallback {
    public final PushSubscribeFragment owner;

    public ProgressDismissCallback(PushSubscribeFragment progressFragment, ProgressDialog progressDialog) {
        progressFragment.super(progressDialog);
        this.owner = progressFragment;
    }

    @Override
    public final void onComplete() {
        this.dialog.dismiss();
        int i = PushSubscribeFragment.dialogTheme;
        PushSubscribeFragment progressFragment = this.owner;
        progressFragment.getClass();
        FragmentNavigator.from(progressFragment).navigateBack();
        String str = progressFragment.resultKey;
        if (str != null) {
            FragmentResultManager.instance.setResult(new Bundle(), str);
        }
    }
}
