package talnolor;

import java.util.List;

import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.PushEvent;

/** A stored journey alarm with its messages; an {@link AboWithEvents}. */
public class JourneyPushAboEntry extends AboWithEvents {
    public JourneyPushAboEntry(JourneyPushAbo abo, List<PushEvent> events) {
        super(abo, events);
    }
}
