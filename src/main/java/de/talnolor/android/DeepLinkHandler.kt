package de.talnolor.android

import android.net.Uri
import androidx.activity.ComponentActivity
import de.talnolor.app.menu.NavigationActionProvider
import talnolor.ActivityHost

/**
 * Opens the app from a link: the link's first path segment (or, without a path, its host) names a
 * navigation action (a stack tag such as `departure`), which runs. Links that name none are left.
 */
class DeepLinkHandler(
    private val activity: ComponentActivity,
    private val navigation: ActivityHost,
    private val uri: Uri
) {
    fun process(): Boolean {
        val tag = uri.pathSegments.firstOrNull() ?: uri.host
        val action = NavigationActionProvider.getAction(tag) ?: return false
        action.execute(activity, navigation)
        return true
    }
}
