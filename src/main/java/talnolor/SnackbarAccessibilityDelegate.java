/*
 * Makes a snackbar dismissable by accessibility services. The node is marked dismissable with one
 * extra action, and performing that action dismisses the bar. Every other action goes to the base
 * delegate.
 */
package talnolor;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;

public final class SnackbarAccessibilityDelegate extends AccessibilityDelegateBase {
    public final BaseTransientBottomBar bar;
    public SnackbarAccessibilityDelegate(BaseTransientBottomBar bar) {
        this.bar = bar;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        // The wrapped delegate fills in the node first, so the additions below go on top of its
        // setup.
        this.originalDelegate.onInitializeAccessibilityNodeInfo(host, info.a);
        info.a(1048576);
        info.a.setDismissable(true);
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // Same action id that was added to the node above.
        if (action == 1048576) {
            this.bar.dismiss();
            return true;
        }
        return super.performAccessibilityAction(host, action, args);
    }
}
