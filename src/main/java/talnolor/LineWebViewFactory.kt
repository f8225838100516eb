package talnolor

import android.os.Bundle

/** Makes the web screen of the line information pages (OnTime with line push), with a refresh button. */
object LineWebViewFactory {

    @JvmStatic
    fun create(url: String, title: String, jsInterface: WebViewJsInterface?): WebViewScreen {
        val args = Bundle()
        args.putString("de.talnolor.framework.WebViewScreen.URL", url)
        args.putString("de.talnolor.framework.WebViewScreen.TITLE", title)
        args.putBoolean("de.talnolor.framework.WebViewScreen.SHOW_REFRESH_BUTTON", true)
        args.putSerializable(WebViewScreen.EXTRA_JS_INTERFACE, jsInterface)
        val screen = WebViewScreen()
        screen.arguments = args
        return screen
    }
}
