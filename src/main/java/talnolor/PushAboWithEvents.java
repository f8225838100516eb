package talnolor;

import java.util.List;

import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.PushEvent;

/** A stored trip alarm with its messages; an {@link AboWithEvents}. */
public class PushAboWithEvents extends AboWithEvents {
    public PushAboWithEvents(ConnectionPushAbo abo, List<PushEvent> events) {
        super(abo, events);
    }
}
