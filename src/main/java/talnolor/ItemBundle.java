/*
 * AutoValue abstract value type holding event records and a byte array.
 */
package talnolor;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ItemBundle {
    public abstract Iterable<EventRecord> getItems();
    public abstract byte[] getData();
}
