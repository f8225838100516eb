package talnolor;

import android.view.View;

/**
 * Holds a content's two alternative views; VisibilityRunnable shows one of them.
 */
public class ContentViewHolder {

    public View primaryView;

    public View secondaryView;
}
