package talnolor;

import java.io.Serializable;

/**
 * The object a caller hands to a {@link WebViewScreen} (argument EXTRA_JS_INTERFACE); the page
 * reaches its {@code @JavascriptInterface} methods as "WebViewInterface".
 */
public abstract class WebViewJsInterface implements Serializable {
}
