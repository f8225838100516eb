/*
 * Shows a web page described by Bundle arguments. onCreate reads the URL, POST data, allowed
 * domains, tracking key, title and menu options, and onCreateView builds and configures the
 * WebView once and reuses it. The first onResume starts the load through loadPostData. Back
 * navigation and reload both consult loadFailed. Subclasses can claim URLs by overriding
 * shouldOverrideUrl, which handleUrl delegates to.
 */
package talnolor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import de.talnolor.android.R;
import de.talnolor.app.menu.actions.RefreshMenuAction;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.extension.WebViewExtensionsKt;

import java.io.Serializable;

/**
 * Screen that shows a URL in a WebView.
 */
public class WebViewScreen extends BaseScreenFragment {

    /**
     * These are the Bundle keys that onCreate reads its arguments from.
     */
    public static final String EXTRA_JS_INTERFACE = "de.talnolor.framework.WebViewScreen.EXTRA_JS_INTERFACE";
    public static final String DOMAIN_URLS = "de.talnolor.framework.WebViewScreen.DOMAIN_URLS";
    public static final String POST_DATA = "de.talnolor.framework.WebViewScreen.POST_DATA";
    private static final String URL = "de.talnolor.framework.WebViewScreen.URL";
    private static final String CALL_EXTERNAL_BROWSER =
            "de.talnolor.framework.WebViewScreen.CALL_EXTERNAL_BROWSER";
    public static final String EXTRA_TRACKING_KEY = "de.talnolor.framework.WebViewScreen.EXTRA_TRACKING_KEY";
    public static final String EXTRA_ENABLE_DARK_MODE = "de.talnolor.framework.WebViewScreen.EXTRA_ENABLE_DARK_MODE";

    private static final String TITLE = "de.talnolor.framework.WebViewScreen.TITLE";
    private static final String SHOW_REFRESH_BUTTON = "de.talnolor.framework.WebViewScreen.SHOW_REFRESH_BUTTON";
    public WebView webView;
    public ProgressBar progressBar;
    public View rootView;
    public String url;
    public String trackingKey = null;
    public boolean callExternalBrowser;
    public WebViewJsInterface jsInterface;
    public boolean darkModeEnabled;

    /**
     * The first onResume sets this to false, so the initial load happens once per fragment
     * instance rather than on every return to the screen.
     */
    public boolean firstResume = true;
    public boolean postDataFlag;
    public String[] domainUrls;
    public String postData;
    public ProgressChromeClient chromeClient;
    public boolean unusedFlag = false;

    public boolean loadFailed;

    @Override
    public boolean hasInternalBackStates() {
        // Reports back states only while the page history allows going back and the last load did
        // not fail, matching goBackInWebView.
        return webView.canGoBack() && !loadFailed;
    }

    public boolean goBackInWebView() {
        // Returns false, so the caller handles back itself, when there is no history or after a
        // failed load.
        if (webView.canGoBack() && !loadFailed) {
            webView.goBack();
            return true;
        }

        return false;
    }

    public void reloadPage() {
        // After a failed load, loadFailed is cleared and the stored data and flag are loaded again
        // through loadPostData, instead of reloading the failed page.
        if (loadFailed) {
            loadFailed = false;
            loadPostData(postData, postDataFlag);
        } else {
            webView.reload();
        }
    }

    /**
     * Hook for subclasses; by default no url is handled here.
     *
     * @param url The url to check
     * @return false
     */
    public boolean shouldOverrideUrl(String url) {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Registering in onAttach puts the helper in place before onCreate runs.
        registerHandler(new WebViewScreenHelper(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = requireArguments();

        url = args.getString(URL);
        callExternalBrowser = args.getBoolean(CALL_EXTERNAL_BROWSER);
        darkModeEnabled = args.getBoolean(EXTRA_ENABLE_DARK_MODE);
        trackingKey = args.getString(EXTRA_TRACKING_KEY);
        domainUrls = args.getStringArray(DOMAIN_URLS);
        postData = args.getString(POST_DATA);

        Serializable jsInterface = args.getSerializable(EXTRA_JS_INTERFACE);
        // An absent or differently typed value leaves jsInterface null, so no JavaScript bridge is
        // added in onCreateView.
        if (jsInterface instanceof WebViewJsInterface) {
            this.jsInterface = (WebViewJsInterface) jsInterface;
        }

        setTitle(args.getString(TITLE));
        optionsMenuEnabled = true;
        if (args.getBoolean(SHOW_REFRESH_BUTTON)) {
            addMenuAction(new RefreshMenuAction(Menu.NONE, new WebViewScreenAction(this, 0)));
        }

        // The callback shows determinate progress; at 100 the bar is hidden, and any other value
        // makes it visible again, e.g. 40 shows the bar at 40.
        chromeClient = new ProgressChromeClient(this, progress -> {
            progressBar.setIndeterminate(false);
            progressBar.setProgress(progress);

            if (progress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view hierarchy is built only once; on later calls the kept rootView is detached from
        // its old parent, because a view must have no parent before it is added to a new
        // container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.haf_screen_webview, container, false);
            webView = rootView.findViewById(R.id.webview);
            progressBar = rootView.findViewById(R.id.progress_webview);
            if (AppUtils.isDebug()) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            WebSettings settings = webView.getSettings();

            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setSupportMultipleWindows(true);
            if (darkModeEnabled)
                WebViewExtensionsKt.setupDarkmode(webView);
            if (de.talnolor.app.MainConfig.instance.getBoolean("WEBVIEW_CLEAR_CACHE_NEW_SCREEN", false)) {
                webView.clearCache(true);
            }

            webView.setWebChromeClient(this.chromeClient);
            webView.setWebViewClient(new ScreenWebViewClient(this, requireContext(), callExternalBrowser, url, domainUrls));

            if (jsInterface != null) {
                // Scripts in the page reach jsInterface under the global name WebViewInterface.
                webView.addJavascriptInterface(jsInterface, "WebViewInterface");
            }

        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Tracking runs on every resume, while loading happens only on the first.
        if (this.trackingKey != null) {
            Webbug.trackScreen(requireActivity(), this.trackingKey);
        }

        if (!firstResume) {
            return;
        }

        firstResume = false;
        loadPostData(postData, postDataFlag);
    }

    public final void loadPostData(String data, boolean shouldLoadPostData) {
        // Data and flag are stored even before the view exists, and the first onResume loads these
        // stored values, so an early call is not lost.
        this.postData = data;
        this.postDataFlag = shouldLoadPostData;

        if (rootView == null) {
            return;
        }

        // The load itself is performed by WebViewLoader, which is handed to
        // AppUtils.runOnUiThreadAndWait.
        AppUtils.runOnUiThreadAndWait(new WebViewLoader(this, data, shouldLoadPostData));
    }

    public boolean handleUrl(String url) {
        return shouldOverrideUrl(url);
    }

}
