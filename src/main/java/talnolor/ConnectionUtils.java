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

    /**
     * @return The index of the first section of the connection that runs other than planned
     * (cancelled, delayed, a change that can't be made), from where alternatives help; -1 when none
     */
    public static int findAlternativeIndex(Connection2 connection) {
        for (int i = 0; i < connection.getSectionCount(); i++) {
            Section section = connection.getSection(i);
            if (section instanceof ConSection) {
                de.talnolor.data.TalnolorDataTypes.ProblemState state = ((ConSection) section).getProblemState();
                if (state != null && state != de.talnolor.data.TalnolorDataTypes.ProblemState.NOINFO
                        && state != de.talnolor.data.TalnolorDataTypes.ProblemState.INTIME) {
                    return i;
                }
            }
        }
        return -1;
    }
}
