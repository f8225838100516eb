/*
 * Builds the calendar's day and year cell styles and a range fill paint from the style that the
 * theme's materialCalendarStyle attribute points to. The constructor reads every value from one
 * TypedArray and recycles it at the end, so all fields are fixed once construction finishes.
 */
package talnolor;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;

import com.google.android.material.R;

public final class CalendarStyles {
    public final DayStyle dayInvalidStyle;
    public final DayStyle dayStyle;
    public final DayStyle daySelectedStyle;
    public final DayStyle dayTodayStyle;
    public final Paint rangePaint;
    public final DayStyle yearSelectedStyle;
    public final DayStyle yearStyle;
    public final DayStyle yearTodayStyle;

    public CalendarStyles(Context context) {
        // The resolved attribute's data is used as the style resource that the MaterialCalendar
        // attributes are read from; the calendar's canonical class name is passed to
        // resolveOrThrow with it.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(AttributeResolver.resolveOrThrow(context, R.attr.materialCalendarStyle, com.google.android.material.datepicker.MaterialCalendar.class.getCanonicalName()).data, R.styleable.MaterialCalendar);
        // An absent attribute gives resource id 0, which is passed straight to DayStyle.create;
        // the six other style fields follow the same pattern.
        this.dayStyle = DayStyle.create(obtainStyledAttributes.getResourceId(R.styleable.MaterialCalendar_dayStyle, 0), context);
        this.dayInvalidStyle = DayStyle.create(obtainStyledAttributes.getResourceId(R.styleable.MaterialCalendar_dayInvalidStyle, 0), context);
        this.daySelectedStyle = DayStyle.create(obtainStyledAttributes.getResourceId(R.styleable.MaterialCalendar_daySelectedStyle, 0), context);
        this.dayTodayStyle = DayStyle.create(obtainStyledAttributes.getResourceId(R.styleable.MaterialCalendar_dayTodayStyle, 0), context);
        ColorStateList rangeFillColor = ResourceUtils.getColorStateList(context, obtainStyledAttributes, R.styleable.MaterialCalendar_rangeFillColor);
        this.yearStyle = DayStyle.create(obtainStyledAttributes.getResourceId(R.styleable.MaterialCalendar_yearStyle, 0), context);
        this.yearSelectedStyle = DayStyle.create(obtainStyledAttributes.getResourceId(R.styleable.MaterialCalendar_yearSelectedStyle, 0), context);
        this.yearTodayStyle = DayStyle.create(obtainStyledAttributes.getResourceId(R.styleable.MaterialCalendar_yearTodayStyle, 0), context);
        Paint paint = new Paint();
        this.rangePaint = paint;
        // Only the colour list's default colour is used, so state-specific colours never reach the
        // paint.
        paint.setColor(rangeFillColor.getDefaultColor());
        // Must come after the last read from the array, because a recycled TypedArray may not be
        // used again.
        obtainStyledAttributes.recycle();
    }
}
