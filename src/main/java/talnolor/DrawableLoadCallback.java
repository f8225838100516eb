/*
 * Forwards a loaded drawable into the owner's state through postValue. A null result is dropped,
 * so the previously posted drawable stays in place.
 */
package talnolor;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public final class DrawableLoadCallback implements DrawableLoader.Callback {

    public final IconLoader owner;

    public DrawableLoadCallback(IconLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(@Nullable Drawable drawable) {
        if (drawable != null)
            owner.state.drawable.postValue(drawable);
    }

}
