/*
 * Menu entry tagged msp_support that opens the support page in a WebViewScreen: the URL is read
 * from MainConfig, gets a view parameter appended, is localized for the activity, and goes into
 * the arguments bundle with the menu title.
 */
package de.talnolor.app.menu.navigationactions

import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import de.talnolor.android.R

import de.talnolor.app.MainConfig
import talnolor.BaseFragment
import talnolor.UrlFactory
import talnolor.WebViewScreen

object MSPSupport : DefaultStackNavigationAction(
        "msp_support",
        R.string.haf_nav_title_msp_support,
        R.drawable.haf_menu_info
) {

    override fun createScreen(activity: FragmentActivity): BaseFragment {
        var url = MainConfig.instance.getString("URL_SUPPORT", "")
        // Appended with '&', so the configured URL is expected to already carry a query part; this
        // happens before localizing, so the parameter is part of the URL that UrlFactory sees.
        url += "&view=SIDEDRAWER"

        url = UrlFactory.localize(activity, url)

        val args = Bundle()
        args.putString("de.talnolor.framework.WebViewScreen.URL", url)
        args.putString("de.talnolor.framework.WebViewScreen.TITLE", activity.resources.getString(R.string.haf_nav_title_msp_support))

        val webViewScreen = WebViewScreen()
        webViewScreen.arguments = args
        return webViewScreen
    }
}
