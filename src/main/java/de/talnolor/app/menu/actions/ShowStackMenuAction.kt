package de.talnolor.app.menu.actions

import androidx.activity.ComponentActivity
import de.talnolor.app.menu.navigationactions.DefaultNavigationAction
import talnolor.ActivityHost

/** Options-menu entry that runs a navigation action (shows its stack) in the navigation [provider] gives. */
class ShowStackMenuAction(
    private val activity: ComponentActivity,
    private val provider: ViewNavigationProvider,
    private val action: DefaultNavigationAction
) : SimpleMenuAction(Runnable { action.execute(activity, provider.getViewNavigation()) }, action.titleResId, action.iconResId) {

    /** Gives the navigation the stack is shown in. */
    fun interface ViewNavigationProvider {
        fun getViewNavigation(): ActivityHost
    }
}
