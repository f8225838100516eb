package talnolor

import android.net.Uri
import androidx.activity.ComponentActivity
import de.talnolor.app.menu.NavigationActionProvider

/**
 * Links from the operator's other apps (scheme haf_inter_app_scheme): the host names the stack to
 * show, e.g. `talnolor-interapp://news`.
 */
class InterAppLinkHandler(
    private val activity: ComponentActivity,
    private val navigation: ActivityHost,
    private val uri: Uri
) {
    fun process(): Boolean {
        val action = NavigationActionProvider.getAction(uri.host) ?: return false
        action.execute(activity, navigation)
        return true
    }
}
