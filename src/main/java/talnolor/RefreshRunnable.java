/*
 * Disables the screen's refresh view, when it has one, and then asks the push manager to refresh
 * using the screen's context.
 */
package talnolor;

public final class RefreshRunnable implements Runnable {
    public final PushScreen fragment;

    public RefreshRunnable(PushScreen pushScreen) {
        this.fragment = pushScreen;
    }

    @Override
    public final void run() {
        int mode = PushScreen.screenMode;
        PushScreen pushScreen = this.fragment;
        RefreshView refreshView = pushScreen.refreshView;
        if (refreshView != null) {
            refreshView.setEnabled(false);
        }
        pushScreen.pushManager.refresh(pushScreen.requireContext());
    }
}
