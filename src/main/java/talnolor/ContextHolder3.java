/*
 * Wraps an Android Context in one public final field that is set once in the constructor.
 */
package talnolor;

import android.content.Context;

public final class ContextHolder3 {
    public final Context context;

    public ContextHolder3(Context context) {
        this.context = context;
    }
}
