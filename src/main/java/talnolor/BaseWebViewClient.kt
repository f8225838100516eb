/*
 * Decides which links a web view loads itself and which go to another app. Web-like schemes stay
 * in the view. Any other scheme becomes an ACTION_VIEW intent started from the given context. The
 * history and error callbacks only pass through to the base client.
 */
package talnolor

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The app's web view client: http(s) pages load in the web view, other schemes (tel:, mailto:,
 * intent targets) go to the app that handles them.
 */
open class BaseWebViewClient(private val context: Context) : WebViewClient() {

    @Deprecated("the web view calls it for pages loaded by URL")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        val uri = Uri.parse(url)
        // Returning false lets the web view load these pages itself; every other scheme goes on to
        // the intent below.
        if (uri.scheme == "http" || uri.scheme == "https" || uri.scheme == "about" || uri.scheme == "data") {
            return false
        }
        return try {
            // FLAG_ACTIVITY_NEW_TASK is needed because the stored context need not be an activity.
            context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            true
        } catch (e: ActivityNotFoundException) {
            true
        }
    }

    override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
        super.doUpdateVisitedHistory(view, url, isReload)
    }

    @Deprecated("the web view calls it for errors of the main page")
    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        @Suppress("DEPRECATION")
        super.onReceivedError(view, errorCode, description, failingUrl)
    }
}
