package talnolor;

import de.talnolor.data.Location;

/** Told when a request's start and destination are set (both at once). */
public interface LocationPairListener {
    void onLocationsChanged(Location origin, Location destination);
}
