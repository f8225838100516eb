/*
 * Builds and shows the date, time and direction dialog for a request. The date picker and the
 * radio group write into filter and isDeparture as they change. filter is a new DepartureFilter
 * built from the given time. The time picker is only preset and kept in the public timePicker
 * field, and the OK listener receives the whole dialog object. setup must run before show, because
 * show uses the dialog that setup creates.
 */
package talnolor;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;

import de.talnolor.android.R;
import de.talnolor.data.DepartureFilter;

/**
 * The date/time dialog of a request (DateTimeController): date, time and departure or arrival. OK
 * ({@link TimeDialogConfirmListener}) hands the picked time to the callback; in now mode "Now" hands none.
 */
public final class SettingsDialog {

    public interface Callback {
        void onConfirmed(DepartureFilter time, boolean departure);
    }

    public final Context context;
    public final DepartureFilter filter;
    public final Callback callback;
    public boolean isDeparture;
    public boolean nowMode;
    public boolean autoUpdate;
    public TimePicker timePicker;
    private AlertDialog dialog;

    public SettingsDialog(Context context, Callback callback, DepartureFilter time, RequestDirectionParams options) {
        this.context = context;
        this.filter = new DepartureFilter(time);
        this.isDeparture = options.isDeparture();
        this.callback = callback;
    }

    public void setup() {
        View view = LayoutInflater.from(context).inflate(R.layout.haf_dialog_datetime, null);
        DatePicker datePicker = view.findViewById(R.id.picker_date);
        datePicker.init(filter.get(Calendar.YEAR), filter.get(Calendar.MONTH), filter.get(Calendar.DAY_OF_MONTH),
                (picker, year, month, day) -> {
                    // Months are 0-based in both the picker and Calendar, so the picker's month
                    // goes in unchanged.
                    filter.set(Calendar.YEAR, year);
                    filter.set(Calendar.MONTH, month);
                    filter.set(Calendar.DAY_OF_MONTH, day);
                });
        timePicker = view.findViewById(R.id.picker_time);
        // The clock follows the system's 12/24-hour setting.
        timePicker.setIs24HourView(DateFormat.is24HourFormat(context));
        timePicker.setHour(filter.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(filter.get(Calendar.MINUTE));
        RadioGroup mode = view.findViewById(R.id.radio_mode);
        mode.check(isDeparture ? R.id.radio_departure : R.id.radio_arrival);
        // isDeparture follows the radio group, so Now reports the direction chosen at the time of
        // the click.
        mode.setOnCheckedChangeListener((group, checkedId) -> isDeparture = checkedId == R.id.radio_departure);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton(R.string.haf_ok, new TimeDialogConfirmListener(this))
                .setNegativeButton(R.string.haf_datetime_cancel, null);
        // nowMode is read only here, so it must be set before setup for the Now button to appear.
        if (nowMode) {
            builder.setNeutralButton(R.string.haf_now, (d, which) -> callback.onConfirmed(null, isDeparture));
        }
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }
}
