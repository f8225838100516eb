package talnolor;

import android.view.Window;

import de.talnolor.tooltip.Tooltip;

/**
 * Creates Tooltips for a Window.
 */
public interface WindowTooltipFactory {

    /**
     * Creates a new Tooltip for the given Window.
     *
     * @param window A Window.
     * @return A new Tooltip.
     */
    Tooltip createTooltip(Window window);
}
