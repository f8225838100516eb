/*
 * Removes a tooltip view from its window when the view this listener watches is detached, then
 * unregisters itself; attaching does nothing.
 */
package talnolor;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import de.talnolor.tooltip.TooltipView;

public final class TooltipAttachListener implements View.OnAttachStateChangeListener {

    public final TooltipView tooltip;

    public TooltipAttachListener(TooltipView tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        View tooltipView = tooltip;
        // The WindowManager comes from the tooltip's own context, not from the detached view.
        WindowManager wm = (WindowManager) tooltipView.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.removeView(tooltipView);
            // Unregistering after the removal means the listener acts on one detach only.
            v.removeOnAttachStateChangeListener(this);
            return;
        }
        // Without a WindowManager, the listener stays registered and an IllegalStateException is
        // thrown instead.
        throw new IllegalStateException("WindowManager is not available");
    }
}
