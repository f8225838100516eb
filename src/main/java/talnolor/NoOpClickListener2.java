/*
 * Dialog button listener whose handler only reads ConfirmDialog.DIALOG_ID and does nothing else.
 */
package talnolor;

import android.content.DialogInterface;

public final class NoOpClickListener2 implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int id = ConfirmDialog.DIALOG_ID;
    }
}
