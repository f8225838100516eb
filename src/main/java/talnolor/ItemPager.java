package talnolor;

import java.util.List;

/**
 * Pages through a list of items; HasNextIndexPredicate tells whether an index has an item after it.
 */
public class ItemPager {
    public final List items;

    public ItemPager(List items) {
        this.items = items;
    }
}
