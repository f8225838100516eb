/*
 * Sets a view's frame through the platform's setLeftTopRightBottom wherever that method exists.
 */
package talnolor;

import android.annotation.SuppressLint;
import android.view.View;

public class ViewFrameSetter extends ViewSetterBase {

    public static boolean nativeSetterAvailable = true;

    @SuppressLint("NewApi")
    public void setFrame(View v, int l, int t, int r, int b) {
        // The flag is static, so after one NoSuchMethodError every later call on any instance does
        // nothing.
        if (nativeSetterAvailable) {
            try {
                v.setLeftTopRightBottom(l, t, r, b);
            } catch (NoSuchMethodError e) {
                // the method is missing on this platform; stop trying
                nativeSetterAvailable = false;
            }
        }
    }

}
