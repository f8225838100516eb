/*
 * Runnable that dismisses the given progress dialog and then shows the stored message as a toast.
 * It uses the context of the owner's fragment, so it throws if that fragment is detached.
 */
package talnolor;

import android.app.ProgressDialog;

import de.talnolor.utils.UiUtils;

public final class ProgressToastRunnable implements Runnable {
    public final DetailsActionHandler owner;

    public final ProgressDialog progressDialog;
    public final CharSequence message;

    public ProgressToastRunnable(DetailsActionHandler owner, ProgressDialog progressDialog, CharSequence message) {
        this.owner = owner;
        this.progressDialog = progressDialog;
        this.message = message;
    }

    @Override
    public void run() {
        progressDialog.dismiss();
        UiUtils.showToast(owner.fragment.requireContext(), message);
    }
}
