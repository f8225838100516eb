/*
 * Immutable pair of a Location and an integer index.
 */
package talnolor;

import de.talnolor.data.Location;

public final class IndexedLocation {

    public final Location location;
    public final int index;

    public IndexedLocation(Location location, int index) {
        this.index = index;
        this.location = location;
    }

}
