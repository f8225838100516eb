package talnolor;

import android.app.ProgressDialog;
import android.os.Bundle;

import de.talnolor.app.dataflow.FragmentResultManager;

public final class ProgressDismissCallback extends ProgressFragment.DialogCallback {
    public final ProgressFragment owner;

    public ProgressDismissCallback(ProgressFragment progressFragment, ProgressDialog progressDialog) {
        progressFragment.super(progressDialog);
        this.owner = progressFragment;
    }

    @Override
    public final void onComplete() {
        this.dialog.dismiss();
        int i = ProgressFragment.dialogTheme;
        ProgressFragment progressFragment = this.owner;
        progressFragment.getClass();
        FragmentNavigator.from(progressFragment).navigateBack();
        String str = progressFragment.resultKey;
        if (str != null) {
            FragmentResultManager.instance.setResult(new Bundle(), str);
        }
    }
}
