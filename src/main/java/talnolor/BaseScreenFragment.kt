package talnolor

/** Base of the app's full screens. */
open class BaseScreenFragment : BaseFragment() {

    /** The back-handler type under the screen's name. */
    fun interface Action : BaseFragment.Action

    open fun createScreenConfig(): ScreenConfig = ScreenConfig(0)

    /** Whether the navigation banner may show above this screen. */
    open fun supportsNavigationBanner(): Boolean = true

    /** Whether the activity adds its own menu entries (tickets, my train, tutorial, emergency) to this screen's menu. */
    open fun hasDefaultMenuActions(): Boolean = true
}
