package talnolor;

import de.talnolor.data.JourneyHandle;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.StopOver;

/**
 * The handle of a journey delivered in a trip search: the timetable server's journey id.
 */
public final class ConnectionHandle implements JourneyHandle {
    private final String journeyId;

    public ConnectionHandle(String journeyId) {
        this.journeyId = journeyId;
    }

    @Override
    public Source getSource() {
        return Source.HCI;
    }

    @Override
    public String getData() {
        return journeyId;
    }

    @Override
    public StopOver getReferenceStop() {
        return null;
    }

    @Override
    public MyCalendar getReferenceDate() {
        return null;
    }
}
