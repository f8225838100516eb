/*
 * Shows a location-permission rationale dialog with a title, a message and an OK button that has
 * no click listener of its own. However the dialog closes, its dismiss listener completes the
 * CompletableDeferred in the holder with TRUE, so code awaiting it resumes. ref.value must hold a
 * CompletableDeferred, and owner.context must be able to host a dialog.
 */
package talnolor;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.common.R;
import kotlinx.coroutines.CompletableDeferred;

public final class LocationRationaleRunnable implements Runnable {
    public final PermissionRationaleHost owner;
    public final ResultHolder ref;

    public LocationRationaleRunnable(PermissionRationaleHost host, ResultHolder holder) {
        this.owner = host;
        this.ref = holder;
    }

    @Override
    public final void run() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.context);
        builder.setTitle(R.string.haf_permission_location_rationale_title);
        builder.setMessage(R.string.haf_permission_location_rationale);
        builder.setPositiveButton(R.string.haf_ok, null);
        // Copied into a final local so the anonymous dismiss listener can capture it.
        final ResultHolder holder = this.ref;
        // Dismissal covers the OK button, back and outside taps, so the deferred is completed on
        // every exit.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                ((CompletableDeferred) holder.value).complete(Boolean.TRUE);
            }
        });
        builder.show();
    }
}
