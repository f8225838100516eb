package talnolor;

/**
 * Request parameters that ask either for departures (true) or arrivals (false) at the request time.
 */
public interface RequestDirectionParams {
    boolean isDeparture();

    void setDeparture(boolean departure);
}
