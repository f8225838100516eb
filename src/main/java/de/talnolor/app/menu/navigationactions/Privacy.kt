/*
 * Menu entry tagged privacy that opens a WebViewScreen on the privacy link, titled with the menu's
 * own title string and with dark mode enabled.
 */
package de.talnolor.app.menu.navigationactions

import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import de.talnolor.android.R

import talnolor.BaseFragment
import talnolor.UrlFactory
import talnolor.WebViewScreen

object Privacy : DefaultStackNavigationAction(
    "privacy",
    R.string.haf_nav_title_privacy,
    R.drawable.haf_menu_privacy
) {

    override fun createScreen(activity: FragmentActivity): BaseFragment {
        // Unlike the config-driven web entries, the URL comes from a string resource, so it
        // follows the app's resource qualifiers and is then passed through UrlFactory.localize
        // like the others.
        val url = UrlFactory.localize(
            activity,
            activity.resources.getString(R.string.haf_privacy_link_url))

        val args = Bundle()
        args.putString("de.talnolor.framework.WebViewScreen.URL", url)
        args.putString("de.talnolor.framework.WebViewScreen.TITLE", activity.resources.getString(R.string.haf_nav_title_privacy))
        args.putBoolean("de.talnolor.framework.WebViewScreen.EXTRA_ENABLE_DARK_MODE", true)

        val webViewScreen = WebViewScreen()
        webViewScreen.arguments = args
        return webViewScreen
    }
}
