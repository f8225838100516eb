/*
 * Toggles a transparent status bar through window flags and one system UI visibility bit.
 */
package talnolor;

import android.view.View;
import android.view.Window;

public final class LegacyWindowInsets extends WindowInsetsControllerImpl {
    public LegacyWindowInsets(Window window) {
        super(window);
    }

    @Override
    public final void setTransparentStatusBar(boolean enabled) {
        Window window = this.window;
        if (enabled) {
            window.clearFlags(134217728);
            window.addFlags(Integer.MIN_VALUE);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 16);
            return;
        }
        // Disabling clears only bit 16 (-17 is its complement); the window flags changed when
        // enabling are left in place.
        View decorView2 = window.getDecorView();
        decorView2.setSystemUiVisibility(decorView2.getSystemUiVisibility() & -17);
    }
}
