package talnolor

import de.talnolor.tooltip.Tooltip

/** Base of the app's full screens. */
open class BaseScreenFragment : BaseFragment() {

    /** The back-handler type under the screen's name. */
    fun interface Action : BaseFragment.Action

    open fun createScreenConfig(): ScreenConfig = ScreenConfig(0)

    /** Whether the navigation banner may show above this screen. */
    open fun supportsNavigationBanner(): Boolean = true

    /** Set by editor screens (shortcut editor, my addresses): they show no menu entries of the activity. */
    @JvmField
    var editorMode: Boolean = false

    /** Whether the activity adds its own menu entries (tickets, my train, tutorial, emergency) to this screen's menu. */
    open fun hasDefaultMenuActions(): Boolean = !editorMode

    /** The activity's tooltips for this screen's window; null when the activity makes none. */
    val tooltipBuilder: Tooltip?
        get() = (activity as? TooltipBuilderFactory)?.createTooltipBuilder(requireActivity().window)
}
