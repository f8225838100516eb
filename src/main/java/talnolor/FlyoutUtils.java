/*
 * Two static helpers: one finds the nearest Flyout among a view's ancestors, and the other
 * rethrows any throwable unchecked after trying to recover its coroutine stack trace.
 */
package talnolor;

import android.view.View;
import android.view.ViewParent;

import de.talnolor.maps.flyout.Flyout;

public final class FlyoutUtils {
    /**
     * Only ancestors are tested, never v itself; the recursion returns null once a parent is not a
     * View, as at the top of the hierarchy.
     */
    public static final View findFlyoutAncestor(View v) {
        View result = null;
        ViewParent viewParent = v.getParent();
        Flyout flyout2 = viewParent instanceof Flyout ? (Flyout)viewParent : null;
        if (flyout2 != null) {
            result = flyout2;
        } else {
            ViewParent parent2 = v.getParent();
            View view = parent2 instanceof View ? (View)parent2 : null;
            if (view != null) {
                result = findFlyoutAncestor(view);
            }
        }
        return result;
    }

    public static final void rethrowCause(Throwable th) {
        Throwable recovered = null;
        try {
            recovered = kotlinx.coroutines.internal.StackTraceRecoveryKt.recoverStackTrace(th);
        } catch (Throwable ignored) {
        }
        // If recovery threw or gave null, the original throwable is rethrown. sneakyThrow never
        // returns, so the outer throw only satisfies the compiler.
        throw FlyoutUtils.<RuntimeException>sneakyThrow(recovered != null ? recovered : th);
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
