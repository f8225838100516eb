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

    /** The campaign banners this screen asks for (overview, details); null for none. */
    open fun getTrmConfig(): TrmConfig? = null

    /** Shows the campaign banners of [getTrmConfig]; they wait for the banner service (TrmOrNetworkMapRunnable), which is not in the build yet. */
    open suspend fun loadTrm() {
        getTrmConfig() ?: return
    }

    /** Shows [view] while [loading] is true. */
    fun bindLoadingView(view: android.view.View?, loading: LiveData<out Boolean?>) {
        view?.let { bindVisibility(it, loading) }
    }

    /** Called when the screen's views are set up and observed. */
    open fun onViewReady() {}
}
