/*
 * Lists consecutive years for a Material date picker. Position p shows the year
 * materialCalendar.d_3.d.f plus p, and the item count comes from materialCalendar.d_3.i. Each
 * bound year gets a content description, a style and a click listener carrying that year.
 */
package talnolor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * This class is an adapter for displaying the years in the year selection screen.
 */
public final class YearAdapter extends RecyclerView.Adapter {
    public final com.google.android.material.datepicker.c<?> materialCalendar;

    public YearAdapter(com.google.android.material.datepicker.c<?> materialCalendar) {
        this.materialCalendar = materialCalendar;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The inflated layout's root is a TextView, so it is cast directly and the holder keeps it
        // as yearText.
        TextView textView =
                (TextView)
                        LayoutInflater.from(viewGroup.getContext())
                                .inflate(R.layout.mtrl_calendar_year, viewGroup, false);
        return new YearViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        YearViewHolder holder = (YearViewHolder) viewHolder;
        // With a base of 100, position 3 shows 103.
        final int currentYear = materialCalendar.d_3.d.f + position;
        // Formatting with %d in the default locale gives digits in that locale's form.
        String formattedYear = String.format(Locale.getDefault(), "%d", currentYear);
        holder.yearText.setText(formattedYear);

        TextView yearTextView = holder.yearText;
        Context context = yearTextView.getContext();
        // Today's year uses the current-year description and every other year uses the generic
        // one; both are formatted with the year.
        if (CalendarUtils.getTodayCalendar().get(Calendar.YEAR) == currentYear) {
            yearTextView.setContentDescription(
                    String.format(
                            context.getString(R.string.mtrl_picker_navigate_to_current_year_description),
                            currentYear));
        } else {
            yearTextView.setContentDescription(
                    String.format(
                            context.getString(R.string.mtrl_picker_navigate_to_year_description),
                            currentYear));
        }

        CalendarStyles styles = materialCalendar.h;
        Calendar calendar = CalendarUtils.getTodayCalendar();
        // The default style is currentYear for today's year and year otherwise. selectedYear
        // overrides either when any selected timestamp falls in this year.
        DayStyle yearStyle = calendar.get(Calendar.YEAR) == currentYear ? styles.currentYear : styles.year;

        for (Long year : materialCalendar.c.t()) {
            // The same Calendar instance is reused and overwritten with each selected timestamp,
            // after today's year has already been read from it.
            calendar.setTimeInMillis(year);

            if (calendar.get(Calendar.YEAR) == currentYear) {
                yearStyle = styles.selectedYear;
            }
        }

        yearStyle.apply(yearTextView);

        // A new listener carrying this year is attached on every bind.
        yearTextView.setOnClickListener(new DatePickerClickListener(this, currentYear));
    }

    @Override
    public int getItemCount() {
        return materialCalendar.d_3.i;
    }

    public static final class YearViewHolder extends RecyclerView.ViewHolder {

        public final TextView yearText;

        public YearViewHolder(TextView itemView) {
            super(itemView);
            yearText = itemView;
        }
    }
}
