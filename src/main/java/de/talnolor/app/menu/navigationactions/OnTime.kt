/*
 * Menu entry tagged ontime that opens the configured INFO_URL in a web screen and picks the
 * builder by the ENABLE_LINE_PUSH flag: LineWebViewFactory when it is set, otherwise a plain
 * WebViewScreen with a refresh button.
 */
package de.talnolor.app.menu.navigationactions

import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import de.talnolor.android.R

import de.talnolor.app.MainConfig
import talnolor.BaseFragment
import talnolor.LineWebViewFactory
import talnolor.UrlFactory
import talnolor.WebViewScreen

object OnTime : DefaultStackNavigationAction(
        "ontime",
        R.string.haf_nav_title_ontime,
        R.drawable.haf_menu_ontime
) {

    override fun createScreen(activity: FragmentActivity): BaseFragment {
        val infoUrl = MainConfig.instance.getString("INFO_URL", "")
        val webViewScreen: WebViewScreen
        // The flag defaults to false, so a config without ENABLE_LINE_PUSH takes the plain
        // WebViewScreen branch.
        if (MainConfig.instance.getBoolean("ENABLE_LINE_PUSH", false)) {
            webViewScreen = LineWebViewFactory.create(UrlFactory.localize(activity, infoUrl),
                    activity.getString(R.string.haf_nav_title_ontime), null)
        } else {
            val url = UrlFactory.localize(activity, infoUrl)
            val args = Bundle()
            args.putString("de.talnolor.framework.WebViewScreen.URL", url)
            // This branch titles the page with haf_traffic_situation, not with the ontime menu
            // title that the other branch passes.
            args.putString("de.talnolor.framework.WebViewScreen.TITLE", activity.getString(R.string.haf_traffic_situation))
            args.putBoolean("de.talnolor.framework.WebViewScreen.SHOW_REFRESH_BUTTON", true)
            webViewScreen = WebViewScreen()
            webViewScreen.arguments = args
        }
        return webViewScreen
    }
}
