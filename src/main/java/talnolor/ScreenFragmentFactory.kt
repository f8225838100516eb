package talnolor

import androidx.fragment.app.FragmentActivity

/**
 * Screen-making side of showing a stack: when the stack on view is chosen again (drawer or bottom
 * menu), it is shown anew from its first screen instead of staying where it was.
 */
open class ScreenFragmentFactory : ShowStackInterceptor {
    override fun intercept(activity: FragmentActivity, host: ActivityHost, stack: StackNavigable): Boolean {
        if (host !is TalnolorViewNavigator || host.currentStack !== stack) {
            return false
        }
        val state = host.stackHistory[stack] ?: return false
        if (state.entries.count { it.screen() != null } <= 1) {
            return false
        }
        host.runOnUpdate { host.dropEntries(state, state.entries.indexOfFirst { it.screen() != null } + 1) }
        return true
    }
}
