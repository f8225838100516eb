/*
 * Static helper that returns the button drawable of a given CompoundButton by calling that
 * button's own getter.
 */
package talnolor;

import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;

/**
 * Provides access to {@link CompoundButton#getButtonDrawable()}.
 */
public final class CompoundButtonUtils {

    public static Drawable getButtonDrawable(CompoundButton compoundButton) {
        return compoundButton.getButtonDrawable();
    }
}
