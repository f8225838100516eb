package talnolor;

import de.talnolor.data.DepartureFilter;

/** Where a DateTimeController reads and sets the request time (null: now). */
public interface DateTimeProxy {
    DepartureFilter getTime();

    void setTime(DepartureFilter time);
}
