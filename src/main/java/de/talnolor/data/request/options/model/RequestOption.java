package de.talnolor.data.request.options.model;

import java.util.List;

/**
 * An option of a request (read from the raw resource haf_connection_options): its key, default
 * value, whether the default is serialized too, the condition under which it applies (constraint)
 * and the options it sets when it takes a value (triggers).
 */
public abstract class RequestOption<T> {

    private final String key;
    private final T defaultValue;
    private final boolean persistDefault;
    private final Constraint constraint;
    private final List<Trigger> trigger;

    protected RequestOption(String key, T defaultValue, boolean persistDefault, Constraint constraint, List<Trigger> trigger) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.persistDefault = persistDefault;
        this.constraint = constraint;
        this.trigger = trigger;
    }

    public String getKey() {
        return key;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    public boolean isPersistDefault() {
        return persistDefault;
    }

    public Constraint getConstraint() {
        return constraint;
    }

    public List<Trigger> getTrigger() {
        return trigger;
    }

    /** Whether the value is one this option may take. */
    public abstract boolean checkValue(Object value);

    /** Whether the option takes one of a list of values. */
    public boolean isEnum() {
        return false;
    }

    /** The option applies only while the option {@link #option} has the value {@link #value}. */
    public static final class Constraint {
        public final String option;
        public final Object value;

        public Constraint(String option, Object value) {
            this.option = option;
            this.value = value;
        }
    }

    /** When this option takes {@link #triggerValue}, the option {@link #option} is set to {@link #value}. */
    public static final class Trigger {
        public final Object triggerValue;
        public final String option;
        public final Object value;

        public Trigger(Object triggerValue, String option, Object value) {
            this.triggerValue = triggerValue;
            this.option = option;
            this.value = value;
        }
    }
}
