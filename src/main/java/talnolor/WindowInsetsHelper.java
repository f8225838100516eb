package talnolor;

import android.view.Window;

/**
 * Helper class for the window insets API
 */
public final class WindowInsetsHelper {

    /**
     * Calls Window.setDecorFitsSystemWindows()
     *
     * @param window                 Window object to configure
     * @param decorFitsSystemWindows value passed to the window
     */
    public static void setFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
        window.setDecorFitsSystemWindows(decorFitsSystemWindows);
    }

}
