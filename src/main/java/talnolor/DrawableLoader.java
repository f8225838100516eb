package talnolor;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * Loads a drawable and tells its Callback the result (null when there is none).
 */
public interface DrawableLoader {

    interface Callback {
        void onResult(@Nullable Drawable drawable);
    }
}
