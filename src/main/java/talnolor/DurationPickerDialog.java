/*
 * Builds an alert dialog for choosing a duration on an hours wheel and a minutes wheel. Set the
 * public fields title, minutes, maxMinutes and minuteStep before calling createDialog.
 * createDialog clamps those fields, sets the wheel ranges and labels, and keeps both wheels in
 * hoursPicker and minutesPicker. The OK and reset buttons get this object through their listeners.
 */
package talnolor;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;

public final class DurationPickerDialog {

  public String title;
  public int minutes = 0;

  public ValueListener listener;

  public Integer pickedValue;

  public NumberPicker minutesPicker;
  public NumberPicker hoursPicker;
  public int maxMinutes = 5999;
  public int minuteStep = 1;

  public interface ValueListener {
     void onValueSet(int minutes);
  }

  /**
   * Walks the view tree depth first, so EditTexts nested at any depth also get the number-only
   * input type.
   */
  public static void setNumericInputType(ViewGroup root) {
    for (int i = 0; i < root.getChildCount(); i++) {
      final View child = root.getChildAt(i);
      if (child instanceof ViewGroup) {
        setNumericInputType((ViewGroup) child);
      } else if (child instanceof EditText) {
        ((EditText) child).setInputType(InputType.TYPE_CLASS_NUMBER);
      }
    }
  }

  public final AlertDialog createDialog(final Context context) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    ViewGroup pickerLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.haf_dialog_duration_picker, null);
    hoursPicker = pickerLayout.findViewById(R.id.number_hours);
    minutesPicker = pickerLayout.findViewById(R.id.number_minutes);
    hoursPicker.setMinValue(0);
    hoursPicker.setMaxValue(99);
    minutesPicker.setMinValue(0);
    minutesPicker.setMaxValue(59);

    builder.setView(pickerLayout);

    builder.setPositiveButton(R.string.haf_ok, new WeekdayPickerListener(this));
    builder.setNegativeButton(R.string.haf_reset, new ResetClickListener2(this));

    builder.setTitle(title);

    final AlertDialog dialog = builder.create();

    if (hoursPicker != null && minutesPicker != null) {
      // Clamps the limit: 0 or less becomes 1, and 6000 (24 * 250) or more becomes 5999. That
      // keeps maxMinutes / 60 at 99 or below, the hours range set above.
      maxMinutes = maxMinutes < 1 ? 1 : maxMinutes >= 24 * 250 ? 6000 - 1 : maxMinutes;
      minutes = minutes > maxMinutes ? maxMinutes : minutes;
      // A step of 60 or more becomes 30. The loop then lowers the step until it divides 60, so 7
      // becomes 6 and the minutes wheel shows 00, 06, … 54.
      minuteStep = minuteStep < 1 ? 1 : minuteStep >= 60 ? 30 : minuteStep;
      while (60 % minuteStep > 0) {
        minuteStep--;
      }

      hoursPicker.setMinValue(0);
      hoursPicker.setMaxValue(maxMinutes / 60);
      hoursPicker.setValue(minutes / 60);
      minutesPicker.setMinValue(0);
      minutesPicker.setMaxValue(60 / minuteStep - 1);
      // The minutes wheel holds label indexes, not minutes, so index i is shown as i * minuteStep
      // padded to two digits.
      String[] displayedValues = new String[60 / minuteStep];
      for (int i = 0; i < displayedValues.length; i++) {
        int value = i * minuteStep;
        displayedValues[i] = (value < 10 ? "0" : "") + value;
      }
      minutesPicker.setDisplayedValues(displayedValues);
      setNumericInputType(minutesPicker);

      // Minutes that are not a multiple of the step round down. With 95 minutes and a step of 15,
      // hours shows 1 and index 35 / 15 = 2 shows "30".
      minutesPicker.setValue((minutes % 60) / minuteStep);
    }

    return dialog;
  }

}
