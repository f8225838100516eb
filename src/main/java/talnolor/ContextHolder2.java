/*
 * Wraps a Context in a final field that is set once at construction.
 */
package talnolor;

import android.content.Context;

public final class ContextHolder2 {
    public final Context context;

    public ContextHolder2(Context context) {
        this.context = context;
    }
}
