/*
 * Caches a reflective handle to View.computeFitSystemWindows, made accessible when it is found and
 * null otherwise, together with an API 27 flag and a layout-direction check.
 */
package talnolor;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import java.lang.reflect.Method;

public final class ViewCompatHelper {

    /**
     * True on API level 27 and later.
     */
    public static final boolean isAtLeastApi27 = Build.VERSION.SDK_INT >= 27;

    public static final Method computeFitSystemWindowsMethod;

    static {
        Method method = null;
        try {
            // The lookup expects two Rect parameters; if the method does not exist, the field
            // stays null, so callers must check it before invoking it.
            method = View.class.getDeclaredMethod("computeFitSystemWindows", Rect.class, Rect.class);
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
        } catch (NoSuchMethodException ex) {
            // gracefully fail
        }
        computeFitSystemWindowsMethod = method;
    }

    public static boolean isLayoutRtl(final View view) {
        // layout direction 1 is right-to-left
        return ((ViewCompatUtils.LayoutDirectionImpl) null).getLayoutDirection(view) == 1;
    }
}
