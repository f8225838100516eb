package talnolor;

import android.content.Context;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ShortcutPayload {

    public abstract Context getContext();
    public abstract String getName();

    public abstract PayloadValue getFirstPlace();
    public abstract PayloadValue getSecondPlace();
}
