/*
 * Supplies a NavigationActivity's navigation to ShowStackMenuAction, reading the activity's
 * navigation field on each call so a replaced field is picked up.
 */
package talnolor;

import de.talnolor.app.menu.actions.ShowStackMenuAction;

public final class NavigationProviderAdapter implements ShowStackMenuAction.ViewNavigationProvider {
    public final NavigationActivity navigationHost;

    public NavigationProviderAdapter(NavigationActivity navigationActivity) {
        this.navigationHost = navigationActivity;
    }

    @Override // de.talnolor.app.menu.actions.ShowStackMenuAction.ViewNavigationProvider
    public final ActivityHost getViewNavigation() {
        return this.navigationHost.navigation;
    }
}
