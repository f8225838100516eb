/*
 * Confirm listener that writes the picked hour and minute into the dialog's filter, then reports
 * the filter and the departure flag to the callback.
 */
package talnolor;

import android.content.DialogInterface;

import java.util.Calendar;

/**
 * DialogInterface.OnClickListener that applies the picked time of the SettingsDialog.
 */
public final class TimeDialogConfirmListener implements DialogInterface.OnClickListener {
    public final SettingsDialog presenter;

    public TimeDialogConfirmListener(SettingsDialog presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingsDialog presenter = this.presenter;
        // Clearing focus first lets text still being typed in the picker be committed before the
        // hour and minute are read.
        presenter.timePicker.clearFocus();
        // getHour returns the 0 to 23 hour of day, matching HOUR_OF_DAY.
        presenter.filter.setField(Calendar.HOUR_OF_DAY, presenter.timePicker.getHour());
        presenter.filter.setField(Calendar.MINUTE, presenter.timePicker.getMinute());
        presenter.callback.onConfirmed(presenter.filter, presenter.isDeparture);
    }
}
