package talnolor;

import de.talnolor.data.Location;

/** A place a shortcut names (start, or target of a connection). */
public final class PayloadValue {
    public final Location location;

    public PayloadValue(Location location) {
        this.location = location;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PayloadValue && java.util.Objects.equals(location, ((PayloadValue) o).location);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(location);
    }
}
