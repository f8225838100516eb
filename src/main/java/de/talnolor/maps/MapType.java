/*
 * Map display modes, each tied to a fixed integer code. A static SparseArray, built once from
 * values(), turns a code back into its constant.
 */
package de.talnolor.maps;

import android.util.SparseArray;

public enum MapType {
    NORMAL(0), SATELLITE(1), EMPTY(2);

    private final int value;
    private static final SparseArray<MapType> constants = new SparseArray<>();

    static {
        for (MapType c : MapType.values()) {
            constants.put(c.value, c);
        }
    }

    private MapType(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

    public static MapType fromValue(int value) {
        MapType constant = constants.get(value);
        if (constant == null) {
            // Any code other than 0, 1 or 2 fails here, with the code itself as the message.
            throw new IllegalArgumentException("" + value);
        }
        return constant;
    }

    @Override
    public String toString() {
        // Yields the code, e.g. "1" for SATELLITE, not the constant name.
        return this.value + "";
    }
}
