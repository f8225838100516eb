/*
 * Runnable that performs one of two actions chosen by kind. Kind 0 runs first as a Runnable; if
 * that throws, it reports the exception to the handler in second and rethrows. Any other kind
 * treats first as a HomeModuleActiveConnectionView and second as an optional Connection2. A
 * connection is shown when second is non-null, and the no-content and error state otherwise. The
 * view is invalidated afterwards in both cases.
 */
package talnolor;

import android.view.View;

import de.talnolor.home.view.HomeModuleActiveConnectionView;
import de.talnolor.ui.view.ConnectionView;

public final class DispatchRunnable2 implements java.lang.Runnable {
    /**
     * Picks the branch in run: 0 is the guarded runnable, and any other value is the home
     * connection update.
     */
    public final int kind;

    public final java.lang.Object first;

    public final java.lang.Object second;

    public DispatchRunnable2(int kind, java.lang.Object first, java.lang.Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        java.lang.Object second = this.second;
        java.lang.Object first = this.first;
        switch (kind) {
            case 0:
                java.lang.Runnable runnable = ((java.lang.Runnable) (first));
                ErrorReporter.ErrorHandler errorHandler = ((ErrorReporter.ErrorHandler) (second));
                try {
                    runnable.run();
                    return;
                }
                catch (java.lang.Exception e) {
                    ((ErrorReporter.DefaultErrorHandler) errorHandler).onError(e);
                    // The failure is rethrown after it is reported, so the caller still sees it.
                    // This compiles because Runnable.run throws no checked exceptions, so e can
                    // only be unchecked.
                    throw e;
                }
            default:
                HomeModuleActiveConnectionView moduleView = ((HomeModuleActiveConnectionView) (first));
                // A non-null connection hides the loading bar and the empty layout (8 is
                // View.GONE) and then shows the connection.
                if (second != null) {
                    Connection2 connection = ((Connection2) (second));
                    View loadingBar = moduleView.loadingBar;
                    if (loadingBar != null) {
                        loadingBar.setVisibility(8);
                    }
                    View noContentLayout = moduleView.noContentLayout;
                    if (noContentLayout != null) {
                        noContentLayout.setVisibility(8);
                    }
                    ConnectionView connectionView = moduleView.connectionView;
                    // Each view reference may be null and is then skipped. The header data is
                    // built from the same connection that is passed alongside it.
                    if (connectionView != null) {
                        connectionView.setConnection(HomeModuleActiveConnectionView.buildHeaderData(connection), connection, -1, false, false, null, "HomeFavoriteJourneysJourneyInfo", null);
                        connectionView.setVisibility(0);
                        connectionView.setWalkInfoVisible(false);
                        connectionView.setTravelInfosFixLinesCount(2);
                    }
                } else {
                    View loadingBar = moduleView.loadingBar;
                    if (loadingBar != null) {
                        loadingBar.setVisibility(8);
                    }
                    View noContentLayout = moduleView.noContentLayout;
                    if (noContentLayout != null) {
                        noContentLayout.setVisibility(0);
                    }
                    View errorText = moduleView.errorText;
                    if (errorText != null) {
                        errorText.setVisibility(0);
                    }
                    View connectionView = moduleView.connectionView;
                    if (connectionView != null) {
                        connectionView.setVisibility(8);
                    }
                    View headerView = moduleView.headerView;
                    if (headerView != null) {
                        headerView.setVisibility(8);
                    }
                }
                // Runs for both the connection and no-connection cases.
                moduleView.invalidate();
                return;
        }
    }
}
