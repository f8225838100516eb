/*
 * Function that reports whether an index has a following item in the pager's list, returning true
 * exactly when the index is below size minus one.
 */
package talnolor;

import kotlin.jvm.functions.Function1;
public final class HasNextIndexPredicate implements Function1 {
    public final ItemPager list;

    public HasNextIndexPredicate(ItemPager list) {
        this.list = list;
    }

    @Override
    public final Object invoke(Object obj) {
        int intValue = ((Integer) obj).intValue();
        this.list.getClass();
        // With five items, index 3 yields true and index 4 yields false.
        return Boolean.valueOf(intValue < this.list.items.size() - 1);
    }
}
