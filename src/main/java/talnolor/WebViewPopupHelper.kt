/*
 * Serves a WebView's request for a new window: it builds a second WebView inside a Dialog and
 * hands it to the requesting page through the WebViewTransport in resultMsg. The popup is
 * destroyed when the dialog closes.
 */
package talnolor

import android.app.Dialog
import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

/** Opens a page's popup window (window.open) in a dialog with a web view of its own. */
object WebViewPopupHelper {
    @JvmStatic
    fun openPopup(view: WebView, isUserGesture: Boolean, resultMsg: Message): Boolean {
        // Windows not opened by a user gesture are refused; returning false tells WebView that no
        // window was created.
        if (!isUserGesture) return false
        val popup = WebView(view.context)
        popup.settings.javaScriptEnabled = true
        popup.webViewClient = WebViewClient()
        val dialog = Dialog(view.context)
        dialog.setContentView(popup)
        popup.webChromeClient = object : WebChromeClient() {
            override fun onCloseWindow(window: WebView) {
                dialog.dismiss()
            }
        }
        // Dismissing the dialog, whether through window.close() or by the user, destroys the popup
        // WebView.
        dialog.setOnDismissListener { popup.destroy() }
        dialog.show()
        (resultMsg.obj as WebView.WebViewTransport).webView = popup
        resultMsg.sendToTarget()
        return true
    }
}
