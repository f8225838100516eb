/*
 * Factory that returns a new, empty TreeSet on each create call.
 */
package talnolor;

import java.util.TreeSet;

public final class TreeSetSupplier implements InstanceFactory<Object> {
    @Override
    public final Object create() {
        return new TreeSet<>();
    }
}
