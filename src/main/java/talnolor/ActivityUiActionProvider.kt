package talnolor

import android.app.Activity

/** The activity's own menu actions depend on the screen on view: they are rebuilt after each navigation. */
class ActivityUiActionProvider(private val activity: Activity) : NavigationListener {
    override fun onNavigated(host: ActivityHost, screen: BaseFragment) {
        activity.invalidateOptionsMenu()
    }
}
