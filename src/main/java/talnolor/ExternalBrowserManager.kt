package talnolor

import android.content.Context

/** Opens links that leave the app's web pages in a browser outside the app. */
interface ExternalBrowserManager {
    fun bind(context: Context)

    fun unbind(context: Context)

    /** False when no browser can show [url]. */
    fun openUrl(context: Context, url: String): Boolean
}
