/*
 * Holds a shortcut payload as an immutable value: a context, a name and two optional places, all
 * fixed at construction and read back through the getters. Equality and hashing use all four
 * fields, so two payloads with equal parts count as the same.
 */
package talnolor;

import android.content.Context;

import java.util.Objects;

/** The value class of {@link ShortcutPayload}, as AutoValue writes it. */
final class AutoValue_ShortcutPayload extends ShortcutPayload {
    private final Context context;
    private final String name;
    private final PayloadValue firstPlace;
    private final PayloadValue secondPlace;

    /**
     * Context and name must not be null and fail at once with a NullPointerException; either place
     * may be null, so a payload can lack one or both places.
     */
    AutoValue_ShortcutPayload(Context context, String name, PayloadValue firstPlace, PayloadValue secondPlace) {
        if (context == null) {
            throw new NullPointerException("Null context");
        }
        this.context = context;
        if (name == null) {
            throw new NullPointerException("Null name");
        }
        this.name = name;
        this.firstPlace = firstPlace;
        this.secondPlace = secondPlace;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public PayloadValue getFirstPlace() {
        return firstPlace;
    }

    @Override
    public PayloadValue getSecondPlace() {
        return secondPlace;
    }

    @Override
    public String toString() {
        return "ShortcutPayload{context=" + context + ", name=" + name + ", firstPlace=" + firstPlace + ", secondPlace=" + secondPlace + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ShortcutPayload)) {
            return false;
        }
        ShortcutPayload that = (ShortcutPayload) o;
        // The check reads the other object through its getters, so it accepts any ShortcutPayload
        // with the same values. Objects.equals lets the nullable places match when both are null.
        return context.equals(that.getContext()) && name.equals(that.getName())
                && Objects.equals(firstPlace, that.getFirstPlace()) && Objects.equals(secondPlace, that.getSecondPlace());
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal payloads get equal hash codes.
        return Objects.hash(context, name, firstPlace, secondPlace);
    }
}
