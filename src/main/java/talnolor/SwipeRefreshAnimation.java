/*
 * Animates a SwipeRefreshLayout by passing its x value, scaled by one minus the progress, to its i
 * method and the raw progress to its e method; for example, x 120 at progress 0.25 gives 90, and
 * progress 1 gives 0.
 */
package talnolor;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class SwipeRefreshAnimation extends Animation {
    public final SwipeRefreshLayout refreshLayout;

    public SwipeRefreshAnimation(SwipeRefreshLayout swipeRefreshLayout) {
        this.refreshLayout = swipeRefreshLayout;
    }

    @Override // android.view.animation.Animation
    public final void applyTransformation(float f2, Transformation transformation) {
        SwipeRefreshLayout swipeRefreshLayout = this.refreshLayout;
        float f3 = swipeRefreshLayout.x;
        swipeRefreshLayout.i(-f3 * f2 + f3);
        swipeRefreshLayout.e(f2);
    }
}
