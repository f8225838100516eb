package talnolor;

import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.PositioningCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A request for positions, started and cancelled on a {@link de.talnolor.positioning.LocationService}.
 * With an interval of 0 or less it ends with the first accepted position (or after the timeout); with a
 * positive interval (milliseconds) it delivers updates until it is cancelled.
 */
public class LocationServiceRequest {

    /**
     * Decides whether a position is delivered to the callback.
     */
    public interface Filter {
        boolean accepts(GeoPositioning positioning);
    }

    public PositioningCallback callback;
    public int interval;
    public long timeout;
    public final List<Filter> filters = new ArrayList<>();

    public LocationServiceRequest(PositioningCallback callback) {
        this.callback = callback;
    }

    public LocationServiceRequest setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public LocationServiceRequest addConstraint(Filter constraint) {
        filters.add(constraint);
        return this;
    }
}
