package talnolor;

import java.util.List;

import de.talnolor.data.PushAbo;
import de.talnolor.data.PushEvent;

/**
 * A stored push abo with the messages the server sent for it (a Room relation).
 */
public class AboWithEvents {
    public final PushAbo abo;
    public final List<PushEvent> events;

    public AboWithEvents(PushAbo abo, List<PushEvent> events) {
        this.abo = abo;
        this.events = events;
        abo.setEvents(events);
    }
}
