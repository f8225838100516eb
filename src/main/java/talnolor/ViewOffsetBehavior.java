/*
 * CoordinatorLayout behavior that lets the parent lay out the child, records the laid-out top and
 * left, and then reapplies the stored offsets so a new layout pass does not reset them.
 */
package talnolor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class ViewOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    public ViewOffsetHelper offsetHelper;
    public int pendingOffset = 0;

    public ViewOffsetBehavior() {
    }

    public ViewOffsetBehavior(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        this.layoutChild(parent, child, layoutDirection);
        if(this.offsetHelper == null) {
            // The helper is created on the first layout and reused after that, so it stays bound
            // to the first child laid out.
            this.offsetHelper = new ViewOffsetHelper(child);
        }

        // remember the laid-out position before applying the offsets
        this.offsetHelper.layoutTop = this.offsetHelper.view.getTop();
        this.offsetHelper.layoutLeft = this.offsetHelper.view.getLeft();
        this.offsetHelper.applyOffsets();
        // A non-zero pendingOffset is applied once as the top offset and then reset to 0.
        if(this.pendingOffset != 0) {
            this.offsetHelper.setTopOffset(this.pendingOffset);
            this.pendingOffset = 0;
        }

        return true;
    }

    public void layoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
    }

    public final int getOffsetValue() {
        // Returns 0 until the first layout creates the helper.
        return this.offsetHelper != null?this.offsetHelper.offsetTop:0;
    }

    public int getOffset() {
        return getOffsetValue();
    }
}
