/*
 * Orders Variables by ascending id by subtracting the second id from the first.
 */
package talnolor;

import java.util.Comparator;

public final class IndexComparator implements Comparator<Variable> {
    @Override
    public final int compare(Variable first, Variable second) {
        return first.id - second.id;
    }
}
