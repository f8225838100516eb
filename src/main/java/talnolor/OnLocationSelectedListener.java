package talnolor;

import de.talnolor.data.Location;

/**
 * Receives the location a resolver found (for instance the current position), or null when it found none.
 */
public interface OnLocationSelectedListener {
    void onLocationSelected(Location selectedLocation, int attribute);
}
