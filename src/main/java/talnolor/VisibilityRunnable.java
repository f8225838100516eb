/*
 * Shows one of the holder's two views and hides the other: true shows primaryView, and false shows
 * secondaryView.
 */
package talnolor;

import android.view.View;

import de.talnolor.utils.ViewUtils;

public final class VisibilityRunnable implements Runnable {

    public final ContentViewHolder owner;

    public final boolean visible;


    public VisibilityRunnable(ContentViewHolder owner, boolean visible) {
        this.owner = owner;
        this.visible = visible;
    }


    @Override
    public final void run() {
        ViewUtils.setVisible(this.owner.primaryView, this.visible);
        ViewUtils.setVisible(this.owner.secondaryView, !this.visible);
    }
}
