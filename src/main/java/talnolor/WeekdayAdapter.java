/*
 * Adapter for a row of weekday column headers. Each position is shifted by firstDayOfWeek and
 * wrapped back past daysInWeek, which is the maximum of calendar field 7. getView() sets that
 * field on one shared Calendar and reads its display names for the label and the content
 * description.
 */
package talnolor;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.material.R;

import java.util.Calendar;
import java.util.Locale;

public final class WeekdayAdapter extends BaseAdapter {
    public final int firstDayOfWeek;
    public final int daysInWeek;
    /**
     * Shared by all getView calls, each of which sets field 7 before reading display names.
     */
    public final Calendar calendar = CalendarUtils.getCalendar(null);

    public WeekdayAdapter(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
        this.daysInWeek = calendar.getMaximum(7);
    }

    public WeekdayAdapter() {
        this.firstDayOfWeek = calendar.getFirstDayOfWeek();
        this.daysInWeek = calendar.getMaximum(7);
    }

    @Override public final int getCount() {
        return this.daysInWeek;
    }

    @Override public final Object getItem(int i) {
        // Positions at or past daysInWeek have no item and return null.
        if (i >= this.daysInWeek) {
            return null;
        }
        int calendarValue = i + this.firstDayOfWeek;
        // Wraps the value into 1..daysInWeek: with firstDayOfWeek 2 and daysInWeek 7, position 6
        // gives 8, which wraps to 1.
        if (calendarValue > this.daysInWeek) {
            calendarValue -= this.daysInWeek;
        }
        return calendarValue;
    }

    @Override public final long getItemId(int i) {
        // Every item reports id 0.
        return 0L;
    }

    @SuppressLint("WrongConstant")
    @Override public final View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView)convertView;
        // Recycled views are reused, and only a null convertView inflates a new header view.
        if (convertView == null) {
            textView = (TextView)LayoutInflater.from(parent.getContext()).inflate(R.layout.mtrl_calendar_day_of_week, parent, false);
        }
        int calendarValue = position + this.firstDayOfWeek;
        if (calendarValue > this.daysInWeek) {
            calendarValue -= this.daysInWeek;
        }
        this.calendar.set(7, calendarValue);
        textView.setText(this.calendar.getDisplayName(7, 4, textView.getResources().getConfiguration().locale));
        textView.setContentDescription(String.format(parent.getContext().getString(R.string.mtrl_picker_day_of_week_column_header), calendar.getDisplayName(7, 2, Locale.getDefault())));
        return textView;
    }
}
