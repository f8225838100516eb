package talnolor

import android.content.Intent
import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * The height profile page may open new windows (it supports multiple windows): their link opens in
 * the browser instead.
 */
class HeightProfileWebChromeClient : WebChromeClient() {

    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
        val url = view.hitTestResult.extra ?: return false
        view.context.startActivity(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        return false
    }
}
