package talnolor;

import android.view.View;

import androidx.core.view.NestedScrollingParent3;

/**
 * A nested-scrolling parent (androidx {@link NestedScrollingParent3}) whose typed stop is
 * {@link #onStopNestedScroll2} (de.talnolor.slidinguppanel.SlidingUpPanelLayout).
 */
public interface NestedScrollParent extends NestedScrollingParent3 {

    void onStopNestedScroll2(int type, View target);

    @Override
    default void onStopNestedScroll(View target, int type) {
        onStopNestedScroll2(type, target);
    }
}
