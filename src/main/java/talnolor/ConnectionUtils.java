package talnolor;

import de.talnolor.data.DepartureFilter;

/**
 * Helpers on connections.
 */
public final class ConnectionUtils {

    private ConnectionUtils() {
    }

    /**
     * @return The time the connection arrives, with its real-time arrival where known
     */
    public static DepartureFilter getEndTime(Connection2 connection) {
        return connection.getAttributes().withTime(connection.getArrival().getCurrentArrivalTime());
    }
}
