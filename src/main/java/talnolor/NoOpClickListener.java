/*
 * Handles a dialog click by reading DialogHelper.state; the button index is ignored.
 */
package talnolor;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int state = DialogHelper.state;
    }
}
