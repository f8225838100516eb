/*
 * Keeps a view at a top offset from its recorded layout position: setTopOffset stores a new
 * offset, and applyOffsets moves the view by the wanted displacement minus its current one.
 */
package talnolor;

import android.view.View;

import java.util.WeakHashMap;

public final class ViewOffsetHelper {
    public final View view;
    public int layoutTop;
    public int layoutLeft;
    public int offsetTop;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    public final void applyOffsets() {
        int currentOffsetTop = this.offsetTop;
        View view = this.view;
        int currentTop = view.getTop();
        // For example, layoutTop 100, current top 110 and offsetTop 25 give a delta of 15, so the
        // top ends at 125.
        int delta = currentOffsetTop - (currentTop - this.layoutTop);
        // reads the shared animator map before moving the view
        WeakHashMap<View, ViewAnimatorCompat> viewAnimators = ViewCompatUtils.viewAnimators;
        view.offsetTopAndBottom(delta);
        // The left offset is fixed at 0, so the view is moved back to layoutLeft.
        int currentOffsetLeft = 0;
        int currentLeft = view.getLeft();
        int deltaLeft = currentOffsetLeft - (currentLeft - this.layoutLeft);
        view.offsetLeftAndRight(deltaLeft);
    }

    public final boolean setTopOffset(int offsetTop) {
        if (this.offsetTop == offsetTop) {
            return false;
        }
        this.offsetTop = offsetTop;
        applyOffsets();
        return true;
    }
}
