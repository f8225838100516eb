/*
 * Decides where the links of a web view screen load and flags the screen when its main page fails.
 * shouldOverrideUrlLoading first offers the URL to the screen; otherwise, with the
 * external-browser flag, isInternal decides whether the host stays in the view. Returning true
 * keeps the web view from loading the URL itself.
 */
package talnolor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Page navigation of a {@link WebViewScreen}: the screen may take a link itself; with the
 * external-browser flag, links that leave the start page's host and the given domains open in
 * the browser. A failed main page marks the screen, so that refresh loads it anew.
 */
public final class ScreenWebViewClient extends WebViewClient {

    public final WebViewScreen screen;
    public final Context context;
    public final boolean callExternalBrowser;
    public final String startUrl;
    public final String[] domainUrls;

    public ScreenWebViewClient(WebViewScreen screen, Context context, boolean callExternalBrowser, String startUrl, String[] domainUrls) {
        this.screen = screen;
        this.context = context;
        this.callExternalBrowser = callExternalBrowser;
        this.startUrl = startUrl;
        this.domainUrls = domainUrls;
    }

    private boolean isInternal(Uri uri) {
        String host = uri.getHost();
        if (host == null) {
            // A URL with no host counts as internal, so it never leaves the view.
            return true;
        }
        if (startUrl != null && host.equals(Uri.parse(startUrl).getHost())) {
            return true;
        }
        if (domainUrls != null) {
            for (String domain : domainUrls) {
                // An entry may be a full URL, compared by its parsed host, or a plain host name,
                // compared as it stands.
                if (host.equals(Uri.parse(domain).getHost()) || host.equals(domain)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (screen.handleUrl(url)) {
            return true;
        }
        if (callExternalBrowser && !isInternal(request.getUrl())) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            } catch (ActivityNotFoundException e) {
                // With no app to take the link, false lets the web view load it in place.
                return false;
            }
        }
        return false;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Errors of images and other subresources are ignored; only the page itself marks the
        // screen.
        if (request.isForMainFrame()) {
            screen.loadFailed = true;
        }
    }
}
