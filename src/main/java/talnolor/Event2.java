/*
 * Immutable event whose constructor stores the given Payload as the payload, with a null code and
 * the default priority.
 */
package talnolor;

public final class Event2<T> extends EventBase<T> {

    public final Integer code;
    public final T payload;
    public final TaskPriority priority;

    public Event2(Payload holder) {
        this.priority = TaskPriority.DEFAULT;
        // The holder is stored as T through an unchecked cast, with no type check at construction.
        this.payload = (T) holder;
        this.code = null;
    }

    @Override public final Integer getCode() {
        return code;
    }

    @Override public final T getPayload() {
        return payload;
    }

    @Override public final TaskPriority getPriority() {
        return priority;
    }

    @Override public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        // Equality is by value against any EventBase implementation. Codes match when both are
        // null or equal, and payload and priority must also be equal.
        if (o instanceof EventBase) {
            final EventBase<?> that = (EventBase<?>) o;
            return (this.code == null ? that.getCode() == null : this.code.equals(that.getCode()))
                 && this.payload.equals(that.getPayload())
                 && this.priority.equals(that.getPriority());
        }
        return false;
    }

    @Override public final int hashCode() {
        // Combines code (0 when null), payload and priority using the multiplier 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (code == null) ? 0 : code.hashCode();
        h *= 1000003;
        h ^= payload.hashCode();
        h *= 1000003;
        h ^= priority.hashCode();
        return h;
    }

    @Override public final String toString() {
        return "Event{"
             + "code=" + code + ", "
             + "payload=" + payload + ", "
             + "priority=" + priority
             + "}";
    }

}
