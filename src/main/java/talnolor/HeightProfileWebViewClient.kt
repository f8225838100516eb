package talnolor

import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import de.talnolor.android.R
import de.talnolor.utils.ViewUtils

/**
 * Loads the height profile page of a section row ([view]): hides the row's progress bar when the
 * page is there; links to other pages open in the browser.
 */
class HeightProfileWebViewClient(private val view: View, private val context: Context) : WebViewClient() {

    override fun onPageFinished(webView: WebView, url: String?) {
        super.onPageFinished(webView, url)
        ViewUtils.setVisible(view.findViewById(R.id.progress_height_profile), false)
    }

    override fun shouldOverrideUrlLoading(webView: WebView, request: WebResourceRequest): Boolean {
        context.startActivity(Intent(Intent.ACTION_VIEW, request.url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        return true
    }
}
