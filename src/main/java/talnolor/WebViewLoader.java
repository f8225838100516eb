package talnolor;

import java.nio.charset.StandardCharsets;

/**
 * Loads the page of a {@link WebViewScreen}: with the POST data when asked, else a plain GET.
 */
public final class WebViewLoader implements Runnable {

    public final WebViewScreen screen;
    public final String data;
    public final boolean postData;

    public WebViewLoader(WebViewScreen screen, String data, boolean postData) {
        this.screen = screen;
        this.data = data;
        this.postData = postData;
    }

    @Override
    public void run() {
        if (postData && data != null) {
            screen.webView.postUrl(screen.url, data.getBytes(StandardCharsets.UTF_8));
        } else {
            screen.webView.loadUrl(screen.url);
        }
    }
}
