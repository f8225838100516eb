/*
 * Finishes a push subscription request. It dismisses the progress dialog, shows the fragment's
 * result message against the activity's content frame and navigates back. If a result key is set,
 * it also publishes an empty Bundle under that key through FragmentResultManager.
 */
package talnolor;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import de.talnolor.android.R;
import de.talnolor.app.dataflow.FragmentResultManager;

public final class ProgressDialogCallback extends PushSubscribeFragment.DialogTask {
    public final PushSubscribeFragment fragment;

    public ProgressDialogCallback(PushSubscribeFragment progressFragment, ProgressDialog progressDialog) {
        // DialogTask is an inner class of PushSubscribeFragment, so its constructor needs the
        // fragment as the enclosing instance.
        progressFragment.super(progressDialog);
        this.fragment = progressFragment;
    }

    @Override
    public void onFinished() {
        this.dialog.dismiss();
        PushSubscribeFragment fragment = this.fragment;
        FragmentActivity activity = fragment.requireActivity();
        View view = activity.findViewById(R.id.content_frame);
        ViewUtilsHelper.showMessage(view, fragment.result.message);
        FragmentNavigator.of(fragment).navigateBack();
        String key = fragment.resultKey;
        if (key != null) {
            Bundle bundle = new Bundle();
            FragmentResultManager.instance.setResult(bundle, key);
        }
    }
}
