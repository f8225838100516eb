/*
 * AutoValue type for a connection snapshot: payload bytes, schedule, label, boxed version and
 * three long times; its builder declares no setters.
 */
package talnolor;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ConnectionSnapshot {

    @AutoValue.Builder
    public abstract static class Builder {
    }

    public abstract byte[] getPayload();

    public abstract Schedule getSchedule();

    public abstract String getLabel();

    public abstract Integer getVersion();

    public abstract long getStartTime();

    public abstract long getEndTime();

    public abstract long getExpiryTime();
}
