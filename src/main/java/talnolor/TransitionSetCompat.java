/*
 * Builds one transition that fades out leaving views, then moves and resizes the remaining ones,
 * then fades in new views.
 */
package talnolor;

import android.content.Context;
import android.util.AttributeSet;

import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.TransitionSet;

public final class TransitionSetCompat extends TransitionSet {
    public TransitionSetCompat() {
        initTransitions();
    }

    public final void initTransitions() {
        // Ordering 1 is sequential, so each child starts after the previous one ends; both
        // constructors call this.
        this.setOrdering(1);
        this.addTransition(new Fade(2));
        this.addTransition(new ChangeBounds());
        this.addTransition(new Fade(1));
    }

    public TransitionSetCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTransitions();
    }
}
