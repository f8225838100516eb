/*
 * Compares RankedItem objects by mapping their priority flags to a rank, from top 4 through low 1
 * and none 0, with the highest set flag winning.
 */
package talnolor;

import java.util.Comparator;

public final class ProductComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        RankedItem first = (RankedItem) obj;
        RankedItem second = (RankedItem) obj2;
        boolean secondTopPriority = second.topPriority;
        int i = 4;
        // Higher rank sorts first, then by order, then by name
        int i2 = secondTopPriority ? 4 : second.highPriority ? 3 : second.mediumPriority ? 2 : second.lowPriority ? 1 : 0;
        if (first.topPriority) {
            i = 4;
        } else if (first.highPriority) {
            i = 3;
        } else if (first.mediumPriority) {
            i = 2;
        } else {
            i = first.lowPriority ? 1 : 0;
        }
        // Subtracting first from second puts higher ranks earlier; for example, a high item (3)
        // against a top item (4) gives 1, so the top item comes first.
        int i3 = i2 - i;
        if (i3 == 0) {
            i3 = first.order - second.order;
        }
        return i3 == 0 ? first.name.compareToIgnoreCase(second.name) : i3;
    }
}
