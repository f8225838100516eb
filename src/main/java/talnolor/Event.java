/*
 * Holds an event's data in final fields that only the constructor sets. The getters return the
 * values as stored, with no null checks or copies, so a caller gets null wherever the constructor
 * got null.
 */
package talnolor;

import de.talnolor.data.DepartureFilter;
import de.talnolor.data.Location;

/** An event (a concert, a fair, a match ...) at a place and time, of one event group. */
public class Event {

    private final String id;
    private final String name;
    private final String groupId;
    private final DepartureFilter time;
    private final Location location;
    private final String imageUrl;

    /**
     * Event does not override equals, so two instances with the same id are still unequal, because
     * equality is by identity.
     */
    public Event(String id, String name, String groupId, DepartureFilter time, Location location, String imageUrl) {
        this.id = id;
        this.name = name;
        this.groupId = groupId;
        this.time = time;
        this.location = location;
        this.imageUrl = imageUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGroupId() {
        return groupId;
    }

    public DepartureFilter getTime() {
        return time;
    }

    public Location getLocation() {
        return location;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
