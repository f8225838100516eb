/*
 * Calls showAtLocation on w with anchor v, then reveals view v either by fading its alpha from 0
 * to 1 or at once. Any animator left in y is cancelled first. The fade runs only when A is true
 * and B is non-null and already laid out. During a fade, y holds the new animator; its listener
 * makes v visible when the fade starts, then forces full alpha and clears y when it ends.
 */
package talnolor;

import android.view.View;
import android.view.ViewGroup;

import java.util.WeakHashMap;

public final class PopupShowRunnable implements Runnable {
    public final androidx.appcompat.app.g popup;

    public PopupShowRunnable(androidx.appcompat.app.g popup) {
        this.popup = popup;
    }

    @Override
    public final void run() {
        androidx.appcompat.app.g delegate = this.popup;
        delegate.w.showAtLocation(delegate.v, 55, 0, 0);
        PropertyAnimator runningAnimator = delegate.y;
        if (runningAnimator != null) {
            // Cancelling keeps an earlier animator from continuing to change alpha alongside the
            // new one.
            runningAnimator.cancel();
        }
        boolean installed = delegate.A;
        final View view = delegate.v;
        boolean animate = false;
        if (installed) {
            ViewGroup viewGroup = delegate.B;
            if (viewGroup != null) {
                WeakHashMap<View, PropertyAnimator> animators = ViewSupport.animators;
                // Only a laid-out B enables the fade; otherwise the code after the animated branch
                // sets alpha and visibility directly.
                if (ViewSupport.LayoutApi.isLaidOut(viewGroup)) {
                    animate = true;
                }
            }
        }
        if (animate) {
            // Alpha starts at 0 so that the animation towards 1 produces a fade-in.
            view.setAlpha(0.0f);
            PropertyAnimator animator = ViewSupport.animate(view);
            animator.alpha(1.0f);
            delegate.y = animator;
            animator.setListener(new AnimationCallback() {
                @Override
                public final void onAnimationEnd() {
                    PopupShowRunnable runnable = PopupShowRunnable.this;
                    runnable.popup.v.setAlpha(1.0f);
                    androidx.appcompat.app.g owner = runnable.popup;
                    // Removing the listener and dropping the reference leaves y null, so a later
                    // run finds no animator to cancel.
                    owner.y.setListener(null);
                    owner.y = null;
                }

                @Override
                public final void onAnimationStart() {
                    PopupShowRunnable.this.popup.v.setVisibility(0);
                }
            });
            // Returning here keeps the immediate path below from overwriting the starting alpha of
            // 0.
            return;
        }
        view.setAlpha(1.0f);
        view.setVisibility(0);
    }
}
