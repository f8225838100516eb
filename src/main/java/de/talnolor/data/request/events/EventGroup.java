package de.talnolor.data.request.events;

/** A category of events (the event filter bar offers one button for each). */
public class EventGroup {

    private final String id;
    private final String name;

    public EventGroup(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
