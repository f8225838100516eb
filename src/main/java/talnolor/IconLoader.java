package talnolor;

import android.graphics.drawable.Drawable;

import androidx.lifecycle.MutableLiveData;

/**
 * Loads an icon; its state holds the loaded drawable (DrawableLoadCallback posts it there).
 */
public final class IconLoader {
    public final State state = new State();

    /**
     * The loaded icon, as live data.
     */
    public static final class State {
        public final MutableLiveData<Drawable> drawable = new MutableLiveData<>();
    }
}
