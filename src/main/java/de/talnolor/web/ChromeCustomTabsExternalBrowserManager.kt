package de.talnolor.web

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import talnolor.DefaultExternalBrowserManager

/**
 * Opens links in a Custom Tab of the browser (the view intent with the custom-tabs session extra,
 * which a browser without Custom Tabs shows as a plain page).
 */
class ChromeCustomTabsExternalBrowserManager : DefaultExternalBrowserManager() {
    override fun openUrl(context: Context, url: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
            putExtras(Bundle().apply { putBinder(EXTRA_SESSION, null) })
        }
        return start(context, intent)
    }

    companion object {
        const val EXTRA_SESSION = "android.support.customtabs.extra.SESSION"
    }
}
