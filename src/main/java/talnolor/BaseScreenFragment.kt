package talnolor

import android.os.Bundle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import de.talnolor.app.dataflow.ScopedViewModels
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
    var screenCallback: ScreenCallbacks? = null
        private set

    fun setCallback(callback: ScreenCallbacks?) {
        this.screenCallback = callback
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

    /** The campaign banners this screen asks for (overview, details); null for none. */
    open fun getTrmConfig(): TrmConfig? = null

    /** Shows the campaign banners and popup of [getTrmConfig] in the activity's banner places (TrmOrNetworkMapRunnable). */
    open suspend fun loadTrm() {
        val config = getTrmConfig() ?: return
        withContext(Dispatchers.Main) {
            TrmOrNetworkMapRunnable(requireActivity(), config, 0).run()
        }
    }

    /** Shows [view] while [loading] is true. */
    fun bindLoadingView(view: android.view.View?, loading: LiveData<out Boolean?>) {
        view?.let { bindVisibility(it, loading) }
    }

    /** Called when the screen's views are set up and observed. */
    open fun onViewReady() {}

    /** How the navigator shows this screen (null: as it is asked to). */
    open fun createNavigationInfo(): ScreenNavigationInfo? = null

    /** The screen keeps its view when it is shown again (it builds it once). */
    @JvmField
    var retainView: Boolean = false

    /** The title bar stays as the screen before left it. */
    @JvmField
    var keepTitleBar: Boolean = false

    /** The view-model scope of the screen this one is shown inside (see [bindToScope]); null: its own. */
    var parentViewModelScope: String? = null
        private set

    /** Shares the view models of [parent]'s scope while shown as its content. */
    fun bindToScope(parent: BaseFragment) {
        parentViewModelScope = ScopedViewModels.getScopeName(parent)
    }

    /** Ends [bindToScope]. */
    fun unbind() {
        parentViewModelScope = null
    }
}
