package talnolor;

/**
 * An item of a sortable list; ItemComparator orders items by their sort keys.
 */
public interface SortableItem {
    SortKey getSortKey();
}
