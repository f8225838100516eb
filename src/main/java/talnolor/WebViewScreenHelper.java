package talnolor;

/**
 * Back handler of a {@link WebViewScreen}: goes back in the page history first.
 */
public final class WebViewScreenHelper implements BaseFragment.Action {

    public final WebViewScreen screen;

    public WebViewScreenHelper(WebViewScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean run() {
        return screen.goBackInWebView();
    }
}
