/*
 * Runnable that shows the navigation banner only when the banner is enabled and the requested
 * visibility is true, and hides it in every other case.
 */
package talnolor;

import de.talnolor.navigation.view.NavigationBannerView;
import de.talnolor.utils.ViewUtils;

public final class NavigationBannerVisibilityTask implements Runnable {
    public final NavigationBannerView banner;
    public final boolean visible;

    public NavigationBannerVisibilityTask(NavigationBannerView banner, boolean visible) {
        this.banner = banner;
        this.visible = visible;
    }

    @Override
    public final void run() {
        // The banner's enabled flag is read when the task runs, not when the task is created.
        ViewUtils.setVisible(banner, banner.enabled && visible);
    }
}
