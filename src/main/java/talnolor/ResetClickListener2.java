/*
 * A dialog button that clears the duration picker: zero becomes the picked value and is passed on
 * as the value set.
 */
package talnolor;

import android.content.DialogInterface;

/** Reset of the duration picker: no duration. */
public final class ResetClickListener2 implements DialogInterface.OnClickListener {
    public final DurationPickerDialog picker;

    public ResetClickListener2(DurationPickerDialog picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stored before the listener runs, so a listener that reads pickedValue already sees zero.
        picker.pickedValue = 0;
        if (picker.listener != null) {
            picker.listener.onValueSet(0);
        }
    }
}
