/*
 * Works out a duration picker's value from its hours and minutes, stores it in pickedValue and
 * passes it on when the dialog's button is clicked.
 */
package talnolor;

import android.content.DialogInterface;

/** OK of the duration picker: the picked hours and minutes go to its listener. */
public final class WeekdayPickerListener implements DialogInterface.OnClickListener {
    public final DurationPickerDialog picker;

    public WeekdayPickerListener(DurationPickerDialog picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Clearing focus first commits a number typed into a picker's field before getValue reads
        // it.
        picker.hoursPicker.clearFocus();
        picker.minutesPicker.clearFocus();
        // The minutes field counts steps: hours 1, minutes 3 and minuteStep 5 give 60 + 15 = 75,
        // capped at maxMinutes.
        picker.pickedValue = Math.min(picker.maxMinutes,
                picker.hoursPicker.getValue() * 60 + picker.minutesPicker.getValue() * picker.minuteStep);
        if (picker.listener != null) {
            picker.listener.onValueSet(picker.pickedValue);
        }
    }
}
