/*
 * Forwards each key event to the static AppBarLayout.BaseBehavior.D, passing the view and app bar
 * captured at construction rather than the view the callback receives.
 */
package talnolor;

import android.view.KeyEvent;
import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

public final class AppBarKeyListener implements View.OnKeyListener {
    public final AppBarLayout.BaseBehavior baseBehavior;
    public final View view;
    public final AppBarLayout appBarLayout;

    public AppBarKeyListener(AppBarLayout.BaseBehavior baseBehavior, View view, AppBarLayout appBarLayout) {
        this.baseBehavior = baseBehavior;
        this.view = view;
        this.appBarLayout = appBarLayout;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        AppBarLayout.BaseBehavior.D(keyEvent, this.view, this.appBarLayout);
        // Returning false leaves the event unconsumed, so other key handlers still receive it.
        return false;
    }
}
