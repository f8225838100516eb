package talnolor;

import android.app.Dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A confirmation dialog; NoOpClickListener2 reads the id it is shown under. {@link #onResult} is told the answer
 * (true: confirmed).
 */
public class ConfirmDialog {
    public static final int DIALOG_ID = 1;

    public final Function1<Boolean, Unit> onResult;
    private final Dialog dialog;

    public ConfirmDialog(Dialog dialog, Function1<Boolean, Unit> onResult) {
        this.dialog = dialog;
        this.onResult = onResult;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
