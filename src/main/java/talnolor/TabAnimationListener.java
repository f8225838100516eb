/*
 * Animates a bottom navigation tab by setting its content's top padding to each animated value
 * while keeping the left, right and bottom padding. The animator must produce Integer values, or
 * the cast fails on every frame.
 */
package talnolor;

import android.animation.ValueAnimator;
import android.view.View;

import de.talnolor.ui.bottomnavigation.BottomNavigationTab;

public final class TabAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final BottomNavigationTab tab;

    public TabAnimationListener(BottomNavigationTab bottomNavigationTab) {
        this.tab = bottomNavigationTab;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        BottomNavigationTab bottomNavigationTab = this.tab;
        View view = bottomNavigationTab.content;
        view.setPadding(view.getPaddingLeft(), (Integer) valueAnimator.getAnimatedValue(), bottomNavigationTab.content.getPaddingRight(), bottomNavigationTab.content.getPaddingBottom());
    }
}
