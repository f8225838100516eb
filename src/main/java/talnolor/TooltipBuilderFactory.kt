package talnolor

import android.view.Window
import de.talnolor.tooltip.Tooltip

/** A [WindowTooltipFactory] under the name NavigationActivity implements; null when tooltips are off. */
interface TooltipBuilderFactory : WindowTooltipFactory {
    fun createTooltipBuilder(window: Window): Tooltip?

    override fun createTooltip(window: Window): Tooltip? = createTooltipBuilder(window)
}
