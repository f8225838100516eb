package talnolor

import android.os.Bundle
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

    /** The screen's callback for its host (tab selected, dismissed); see [ScreenCallback]. */
    var callback: ScreenCallbacks? = null
        private set

    fun setCallback(callback: ScreenCallbacks?) {
        this.callback = callback
    }

    /** Whether the activity keeps "my train" in step with this screen while it shows. */
    @JvmField
    var isAutoSyncMyTrainEnabled: Boolean = false

    /** Which requests this screen takes from its arguments (null: none). */
    open fun createRequestLauncher(): RequestLauncher? = null

    /** Called once in [onCreate] with what the screen's arguments ask for at its start. */
    open fun observeInitialState(initialState: InitialState) {
    }

    /** The stack that searches what this screen asks for (null: the screen is no request screen). */
    open fun getSearchAction(): StackNavigable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            observeInitialState(InitialState(arguments, createRequestLauncher()))
        }
    }

    /** The activity's tooltips for this screen's window; null when the activity makes none. */
    val tooltipBuilder: Tooltip?
        get() = (activity as? TooltipBuilderFactory)?.createTooltipBuilder(requireActivity().window)
}
