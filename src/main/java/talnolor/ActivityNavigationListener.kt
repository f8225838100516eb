package talnolor

import android.app.Activity
import androidx.fragment.app.FragmentActivity

/** Keeps the activity's title and the navigation banner's activation with the screen on view; it joins the navigator's root scope when the navigator is built. */
class ActivityNavigationListener(private val activity: Activity) : ContainerBuilder, NavigationListener {
    override fun invoke(root: ViewChangeScope) {
        root.listeners.add(this)
    }

    override fun onNavigated(host: ActivityHost, screen: BaseFragment) {
        val title = screen.screenTitle
        if (title != null) {
            activity.title = title
        }
        (activity as? FragmentActivity)?.setNavigationBannerActivated((screen as? BaseScreenFragment)?.supportsNavigationBanner() ?: true)
    }
}
