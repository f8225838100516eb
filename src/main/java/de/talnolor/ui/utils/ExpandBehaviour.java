package de.talnolor.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import talnolor.ExpandableView;

/**
 * Behaviour that collapses and expands an {@link ExpandableView} child with nested scrolling.
 * Should be set on a child of CoordinatorLayout.
 */
public class ExpandBehaviour extends CoordinatorLayout.Behavior {
    public int lastDy;

    public ExpandBehaviour() {
    }

    public ExpandBehaviour(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Accepts every nested scroll.
     */
    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        return true;
    }

    /**
     * Collapses the view only a little bit per scroll step.
     *
     * @param coordinatorLayout the CoordinatorLayout parent of the view this Behavior
     *                          is associated with
     * @param child             the child view of the CoordinatorLayout this Behavior is associated with
     * @param target            the descendant view that is performing the nested scroll
     * @param dx                the raw horizontal number of pixels that the user attempted to move the list
     * @param dy                the raw vertical number of pixels that the user attempted to move the list
     * @param consumed          out parameter. consumed[0] should be set to the distance of dx that
     *                          was consumed, consumed[1] should be set to the distance of dy that
     */
    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target,
                                  int dx, int dy, @NonNull int[] consumed, int type) {
        if (!(child instanceof ExpandableView)) {
            return;
        }
        lastDy = dy;
        ExpandableView h = (ExpandableView) child;
        // scrolling down while the view isn't fully collapsed
        if (dy > 0 && h.getCurrentHeight() > h.getCollapsedHeight()) {
            int oldHeight = h.getCurrentHeight();
            int minHeight = h.getCollapsedHeight();
            // maxConsume is the space we can scroll until we reach collapsedHeight
            int maxConsume = oldHeight - minHeight;
            // collapse only a fifth of the maxConsume
            int consumeY = (int) Math.min(maxConsume * 0.2f, dy);
            h.setCurrentHeight(h.getCurrentHeight() - consumeY);
            coordinatorLayout.dispatchDependentViewsChanged(child);
            // report the consumed distance
            consumed[1] = oldHeight - h.getCurrentHeight();
        } else if (dy < 0) {
            l(coordinatorLayout, child, dy);
        }
    }

    /**
     * Expands the view when scrolling up.
     *
     * @param coordinatorLayout the CoordinatorLayout parent of the view this Behavior
     *                          is associated with
     * @param child             the child view of the CoordinatorLayout this Behavior is associated with
     */
    public void l(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, int velocityY) {
        if (!(child instanceof ExpandableView)) {
            return;
        }
        ExpandableView h = (ExpandableView) child;
        if (velocityY < 0 && h.getCurrentHeight() < h.getExpandedHeight()) {
            // maxConsume is the space we can scroll until we are expanded
            // expand only as much as the velocity
            int consumeY = Math.min(h.getExpandedHeight() - h.getCurrentHeight(), -velocityY);
            h.setCurrentHeight(h.getCurrentHeight() + consumeY);
            coordinatorLayout.dispatchDependentViewsChanged(child);
        }
    }

    /**
     * decides after scrolling stops if we want to maximize or minimize the view
     * The direction of the lastDy decides to maximize or minimize
     *
     * @param coordinatorLayout the CoordinatorLayout parent of the view this Behavior
     *                          is associated with
     * @param child             the child view of the CoordinatorLayout this Behavior is associated with
     * @param target            the descendant view that is performing the nested scroll
     */
    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                   @NonNull View target,
                                   int type) {
        if (!(child instanceof ExpandableView)) {
            return;
        }

        ExpandableView h = (ExpandableView) child;
        if (h.getCurrentHeight() > h.getCollapsedHeight() && h.getCurrentHeight() < h.getExpandedHeight()) {
            if (lastDy > 0) {
                h.collapse();
            } else {
                h.expand();
            }
        }
    }

}
