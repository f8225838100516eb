package talnolor;

/**
 * The sort key of a sortable list item: compareWith orders this key before (below zero), with (zero) or after another.
 */
public interface SortKey {
    int compareWith(SortKey other);
}
