/*
 * Menu entry tagged nasa_signlanguage that opens a WebViewScreen on a localized URL from the
 * NASA_SIGN_LANGUAGE_URL config key; it matches NasaEasyLanguage except for tag, title, icon and
 * that key.
 */
package de.talnolor.app.menu.navigationactions

import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import de.talnolor.android.R

import de.talnolor.app.MainConfig
import talnolor.BaseFragment
import talnolor.UrlFactory
import talnolor.WebViewScreen

object NasaSignLanguage : DefaultStackNavigationAction(
        "nasa_signlanguage",
        R.string.haf_nasa_nav_title_signlanguage,
        R.drawable.haf_menu_gebaerdensprache
) {

    override fun createScreen(activity: FragmentActivity): BaseFragment {
        // Localizing happens before the URL goes into the bundle, so the screen receives the final
        // address.
        val url = UrlFactory.localize(activity, MainConfig.instance.getString("NASA_SIGN_LANGUAGE_URL", ""))
        val args = Bundle()
        args.putString("de.talnolor.framework.WebViewScreen.URL", url)
        // Refresh button, external browser handling and dark mode are all switched on, and no
        // title argument is set.
        args.putBoolean("de.talnolor.framework.WebViewScreen.SHOW_REFRESH_BUTTON", true)
        args.putBoolean("de.talnolor.framework.WebViewScreen.CALL_EXTERNAL_BROWSER", true)
        args.putBoolean("de.talnolor.framework.WebViewScreen.EXTRA_ENABLE_DARK_MODE", true)
        val webViewScreen = WebViewScreen()
        webViewScreen.arguments = args
        return webViewScreen
    }
}
