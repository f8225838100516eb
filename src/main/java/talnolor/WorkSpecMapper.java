/*
 * Maps an incoming list to a new ArrayList. Null input returns null and an empty list returns an
 * empty one, whose capacity comes from CollectionUtils.sizeOrDefault with 10 as its fallback
 * argument.
 */
package talnolor;

import androidx.work.impl.model.WorkSpec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class WorkSpecMapper implements MappingFunction {
    @Override
    public final Object apply(Object obj) {
        List list = (List) obj;
        WorkSpec.Companion companion = WorkSpec.Companion;
        ArrayList arrayList = null;
        if (list != null) {
            Iterable iterable = (Iterable) list;
            arrayList = new ArrayList<>(CollectionUtils.sizeOrDefault(iterable, 10));
            Iterator iterator = iterable.iterator();
            // A non-empty list always fails here.
            if (iterator.hasNext()) {
                ((WorkSpec.c) iterator.next()).getClass();
                throw null;
            }
        }
        return arrayList;
    }
}
