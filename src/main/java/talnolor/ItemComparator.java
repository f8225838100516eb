/*
 * Orders two SortableItem objects by comparing their sort keys; arguments of any other type cause
 * a ClassCastException.
 */
package talnolor;

import java.util.Comparator;

public final class ItemComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return ((SortableItem) first).getSortKey().compareWith(((SortableItem) second).getSortKey());
    }
}
