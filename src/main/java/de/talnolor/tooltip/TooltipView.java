package de.talnolor.tooltip;

import android.content.Context;
import android.view.View;

/**
 * The view of a tooltip shown in a window of its own; TooltipAttachListener removes it from the window manager.
 */
public class TooltipView extends View {

    public TooltipView(Context context) {
        super(context);
    }
}
