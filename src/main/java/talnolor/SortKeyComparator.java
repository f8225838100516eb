/*
 * Orders SortKeyEntry objects by key through NullSafeCompare. Both arguments must be SortKeyEntry
 * instances, or the casts throw ClassCastException.
 */
package talnolor;

import java.util.Comparator;

/**
 * Comparator for {@link SortKeyEntry}s.
 */
public final class SortKeyComparator<T> implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return NullSafeCompare.compareNullSafe(((SortKeyEntry) lhs).key, ((SortKeyEntry) rhs).key);
    }
}
