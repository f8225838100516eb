package talnolor;

import de.talnolor.data.DepartureFilter;

/**
 * Request parameters with a request time (null: now).
 */
public interface RequestTimeParams {
    DepartureFilter getRequestTime();

    void setRequestTimeValue(DepartureFilter time);
}
