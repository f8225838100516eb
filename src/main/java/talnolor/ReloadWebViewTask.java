package talnolor;

import android.webkit.WebView;

/**
 * Reloads the {@link WebView} of a screen, if there is one.
 */
public final class ReloadWebViewTask implements Runnable {

    public final WebViewScreen host;

    public ReloadWebViewTask(WebViewScreen host) {
        this.host = host;
    }

    @Override
    public final void run() {
        // A screen without a web view is skipped, and nothing is reloaded.
        WebView webView = host.webView;
        if (webView != null)
            webView.reload();
    }
}
