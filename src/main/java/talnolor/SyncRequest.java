/*
 * AutoValue abstract value type. The annotation processor generates an immutable subclass, with
 * equals, hashCode and toString built from these seven accessors.
 */
package talnolor;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class SyncRequest {
    public abstract SourceInfo getSource();

    public abstract List<ConnectionSnapshot> getItems();

    public abstract Integer getCode();

    public abstract String getLabel();

    public abstract RequestMetadata getMetadata();

    public abstract long getStartTime();

    public abstract long getEndTime();
}
