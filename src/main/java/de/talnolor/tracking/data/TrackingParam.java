package de.talnolor.tracking.data;

/**
 * One named value sent with a tracking entry.
 */
public final class TrackingParam {

    private final String name;
    private final String value;

    public TrackingParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
