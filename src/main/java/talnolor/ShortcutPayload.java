/*
 * Immutable value holding a context, a name and two place values. AutoValue generates the
 * implementation with equals, hashCode and toString, and create builds an instance.
 */
package talnolor;

import android.content.Context;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ShortcutPayload {

    public abstract Context getContext();
    public abstract String getName();

    public abstract PayloadValue getFirstPlace();
    public abstract PayloadValue getSecondPlace();

    public static ShortcutPayload create(Context context, String name, PayloadValue firstPlace, PayloadValue secondPlace) {
        return new AutoValue_ShortcutPayload(context, name, firstPlace, secondPlace);
    }
}
