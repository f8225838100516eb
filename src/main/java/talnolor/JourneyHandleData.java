/*
 * Holds the four parts of a journey handle exactly as the constructor receives them and returns
 * each one unchanged through the JourneyHandle getters. Nothing is checked or derived, so a null
 * passed in comes back from its getter.
 */
package talnolor;

import de.talnolor.data.JourneyHandle;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.StopOver;

/**
 * A journey handle as stored: its source, data and optional reference stop and date.
 */
public final class JourneyHandleData implements JourneyHandle {
    private final Source source;
    private final String data;
    private final StopOver referenceStop;
    private final MyCalendar referenceDate;

    /**
     * All four fields are final and are set only here, so the handle never changes after
     * construction.
     */
    public JourneyHandleData(Source source, String data, StopOver referenceStop, MyCalendar referenceDate) {
        this.source = source;
        this.data = data;
        this.referenceStop = referenceStop;
        this.referenceDate = referenceDate;
    }

    @Override
    public Source getSource() {
        return source;
    }

    @Override
    public String getData() {
        return data;
    }

    @Override
    public StopOver getReferenceStop() {
        return referenceStop;
    }

    @Override
    public MyCalendar getReferenceDate() {
        return referenceDate;
    }
}
