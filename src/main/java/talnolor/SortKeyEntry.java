package talnolor;

/**
 * An entry with a sort key; SortKeyComparator orders entries by it, entries without a key first.
 */
public class SortKeyEntry {
    public final Comparable key;

    public SortKeyEntry(Comparable key) {
        this.key = key;
    }
}
