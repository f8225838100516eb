/*
 * Handles a click in a calendar adapter. It builds a month from the clicked position and the
 * current month value, then clamps it between two months taken from the calendar's constraints
 * object before passing it to the calendar. Clamping compares Calendar instances: a month before
 * the lower bound is replaced by that bound, and one after the upper bound is replaced by the
 * upper bound.
 */
package talnolor;

import android.view.View;

import java.util.Calendar;

public final class DatePickerClickListener implements View.OnClickListener {
    public final YearAdapter dialogOwner;
    public final int position;

    public DatePickerClickListener(YearAdapter yearAdapter, int i) {
        this.dialogOwner = yearAdapter;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        YearAdapter yearAdapter = this.dialogOwner;
        int month = yearAdapter.materialCalendar.f.month;
        int i2 = this.position;
        CalendarMonth selectedMonth = CalendarMonth.create(i2, month);
        com.google.android.material.datepicker.c calendarView = yearAdapter.materialCalendar;
        com.google.android.material.datepicker.a constraints = calendarView.d_3;
        CalendarMonth startMonth = constraints.d;
        Calendar startCalendar = startMonth.calendar;
        Calendar selectedCalendar = selectedMonth.calendar;
        // Keep the selection within the allowed bounds
        if (selectedCalendar.compareTo(startCalendar) < 0) {
            selectedMonth = startMonth;
        } else {
            CalendarMonth endMonth = constraints.e;
            if (selectedCalendar.compareTo(endMonth.calendar) > 0) {
                selectedMonth = endMonth;
            }
        }
        calendarView.i(selectedMonth);
        calendarView.j(1);
    }
}
