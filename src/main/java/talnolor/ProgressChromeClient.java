/*
 * Each progress change the web view reports is forwarded straight to the callback given at
 * construction.
 */
package talnolor;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.function.IntConsumer;

/**
 * Reports the loading progress (0..100) of a {@link WebViewScreen}'s page.
 */
public final class ProgressChromeClient extends WebChromeClient {

    public final WebViewScreen screen;
    public final IntConsumer progressCallback;

    public ProgressChromeClient(WebViewScreen screen, IntConsumer progressCallback) {
        this.screen = screen;
        this.progressCallback = progressCallback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Values pass unfiltered, so repeated values reach the callback as they come.
        progressCallback.accept(newProgress);
    }
}
