/*
 * Static helpers that fetch the first element or the element at an index, returning null for a
 * null or too-short source, while first throws when the source is empty.
 */
package de.talnolor.utils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Null-safe access to collections.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * Null also comes back when the first element is itself null, so that case looks the same as
     * an empty iterable.
     */
    public static <T> T firstOrNull(Iterable<T> items) {
        if (items == null) {
            return null;
        }
        Iterator<T> it = items.iterator();
        return it.hasNext() ? it.next() : null;
    }

    /**
     * A null iterable is not checked and fails on iterator(); an empty one throws
     * NoSuchElementException.
     */
    public static <T> T first(Iterable<T> items) {
        Iterator<T> it = items.iterator();
        if (!it.hasNext()) {
            throw new NoSuchElementException("collection is empty");
        }
        return it.next();
    }

    public static <T> T getOrNull(int index, List<T> items) {
        // An index outside 0 to size-1 gives null: for a 3-element list, both 3 and -1 yield null.
        return items != null && index >= 0 && index < items.size() ? items.get(index) : null;
    }

    /** The size when the iterable is a collection, else {@code defaultSize}. */
    public static int sizeOrDefault(Iterable<?> items, int defaultSize) {
        return items instanceof Collection ? ((Collection<?>) items).size() : defaultSize;
    }
}
