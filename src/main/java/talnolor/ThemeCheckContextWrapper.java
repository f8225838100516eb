/*
 * ContextWrapper subclass that holds a shared lock object and a static check. For a context that
 * is neither this wrapper nor backed by ThemeCheckResources, the check reads the context's
 * resources and ThemeUtils.mode and does nothing further.
 */
package talnolor;

import android.content.Context;
import android.content.ContextWrapper;

public final class ThemeCheckContextWrapper extends ContextWrapper {

    public static final Object LOCK = new Object();

    public static void verifyResources(Context context) {
        if (!(context instanceof ThemeCheckContextWrapper) && !(context.getResources() instanceof ThemeCheckResources)) {
            context.getResources();
            int mode = ThemeUtils.mode;
        }
    }

    protected ThemeCheckContextWrapper() {
        // The protected constructor passes null, so the wrapper starts with no base context.
        super(null);
    }
}
