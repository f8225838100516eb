package de.talnolor.tracking.data;

import java.util.List;

/**
 * An event or screen as a tracker receives it: its mapped name and parameters.
 */
public final class TrackingEntry {

    private final String name;
    private final List<TrackingParam> params;

    public TrackingEntry(String name, List<TrackingParam> params) {
        this.name = name;
        this.params = params;
    }

    public String getName() {
        return name;
    }

    public List<TrackingParam> getParams() {
        return params;
    }
}
