package de.talnolor.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import de.talnolor.ui.view.ExpandableHeaderView;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * The Behaviour is needed to place views underneath expandable header views.
 * The view with this behaviour is placed below all visible header views and
 * its height is reduced by the largest header height.
 *
 * Should be set on a child of CoordinatorLayout
 */
public class PlaceBelowExpandingHeaderBehaviour extends CoordinatorLayout.Behavior {
    public final Set<ExpandableHeaderView> expandingHeaders;

    public PlaceBelowExpandingHeaderBehaviour() {
        expandingHeaders = Collections.newSetFromMap(new IdentityHashMap<ExpandableHeaderView, Boolean>());
    }

    public PlaceBelowExpandingHeaderBehaviour(Context context, AttributeSet attrs) {
        super(context, attrs);
        expandingHeaders = Collections.newSetFromMap(new IdentityHashMap<ExpandableHeaderView, Boolean>());
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        if (dependency instanceof ExpandableHeaderView) {
            expandingHeaders.add((ExpandableHeaderView) dependency);
            return true;
        }

        return false;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        placeBelowHeaders(child);
        return true;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        int verticalOffset = placeBelowHeaders(child);
        int verticalHeaderOffset = 0;

        for (ExpandableHeaderView header : expandingHeaders) {
            if (header.getVisibility() != View.GONE && header.getCollapsedHeight() > verticalHeaderOffset) {
                verticalHeaderOffset = header.getCollapsedHeight();
            }
        }

        child.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(parent.getHeight() - verticalHeaderOffset, View.MeasureSpec.EXACTLY));
        // layout this view to a lesser size on the top based on the largest header offset
        child.layout(0, verticalOffset, parent.getWidth(), parent.getHeight() + verticalOffset - verticalHeaderOffset);
        return true;
    }

    public int placeBelowHeaders(View child) {
        int top = 0;

        for (ExpandableHeaderView header : expandingHeaders) {
            if (header.getVisibility() != View.GONE && header.getBottom() > top) {
                top = (int) (header.getTop() + header.getTranslationY() + header.getCurrentHeight());
            }
        }
        if (child.getTop() != top) {
            child.offsetTopAndBottom(top - child.getTop());
        }
        return top;
    }
}
