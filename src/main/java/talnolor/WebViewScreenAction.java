package talnolor;

/**
 * Menu actions of a {@link WebViewScreen}; kind 0 reloads the page.
 */
public final class WebViewScreenAction implements Runnable {

    public final WebViewScreen screen;
    public final int kind;

    public WebViewScreenAction(WebViewScreen screen, int kind) {
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            screen.reloadPage();
        }
    }
}
