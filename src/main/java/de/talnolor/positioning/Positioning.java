package de.talnolor.positioning;

/**
 * The device's positioning as a screen sees it.
 */
public final class Positioning {

    private Positioning() {
    }

    /**
     * How looking for the device's position ended.
     */
    public enum LocationStatus {
        /** A position was had. */
        FOUND,
        /** No position came in time. */
        NOT_FOUND,
        /** The app may not read the position. */
        NO_PERMISSION,
        /** The device's location is switched off. */
        DISABLED
    }
}
