/*
 * Runnable that picks one of four actions by its kind and casts the stored target to match. Kind 0
 * submits a new HostTask to a TaskHost's taskRunner, 1 opens an AppInfoFragment, 2 reports
 * SelectionResult.ABORTED to a listener, and any other kind dismisses a ProgressDialog.
 */
package talnolor;

import android.app.ProgressDialog;

public final class DialogDismissTask implements Runnable {
    public final Object target;
    public final int kind;

    public DialogDismissTask(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                TaskHost taskHost = (TaskHost) obj;
                HostTask task = new HostTask(taskHost);
                taskHost.taskRunner.execute(task);
                return;
            case 1:
                NavigationActivity navigationActivity =
                        (NavigationActivity) obj;
                // Skipping this when an AppInfoFragment is already the current screen keeps a
                // duplicate from being pushed on top of it.
                if (!(navigationActivity.navigation.getCurrentScreen() instanceof AppInfoFragment)) {
                    navigationActivity.navigation.showScreen(new AppInfoFragment(), null, 7);
                }
                return;
            case 2:
                ((SelectionResult.Listener) obj).accept(SelectionResult.ABORTED);
                return;
            default:
                ((ProgressDialog) obj).dismiss();
                return;
        }
    }
}
