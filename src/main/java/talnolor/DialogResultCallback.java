/*
 * Completion callback for a ConfirmScreen request that is shown with a dialog. Both outcomes first
 * dismiss the dialog and clear owner.pendingRequest. On success it builds a screen from owner.data
 * and shows it with the value 7; on failure it shows the error message as a toast.
 */
package talnolor;

import de.talnolor.utils.JavaResultCallback;
import de.talnolor.utils.UiUtils;

import androidx.appcompat.app.AlertDialog;

public final class DialogResultCallback implements JavaResultCallback {

    public final ConfirmScreen owner;
    public final AlertDialog dialog;

    public DialogResultCallback(ConfirmScreen owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(Object o) {
        ActionResult result = (ActionResult) o;
        dialog.dismiss();
        // Cleared before navigating, so the owner no longer sees a request in flight.
        owner.pendingRequest = null;
        Screen screen = ScreenFactory.create(owner.data, false);
        owner.screenNavigation.showScreen(screen, 7);
    }

    @Override
    public void onFailure(Throwable error) {
        dialog.dismiss();
        owner.pendingRequest = null;
        // requireContext throws if the owner is no longer attached when the failure arrives.
        UiUtils.showToast(owner.requireContext(), error.getMessage(), 1);
    }
}
