package talnolor;

import de.talnolor.data.Location;

/**
 * Receives the outcome of a current-location request (see de.talnolor.positioning.CurrentLocationHandler).
 */
public interface NeedStation {

    /**
     * @param location     the current position, resolved to a named location
     * @param accuracyType the value the request was made with
     */
    void onLocationFound(Location location, int accuracyType);

    /**
     * @param errorCode 2 when the position could not be had
     */
    void onNeedStationError(int errorCode);
}
