/*
 * Holds one Context, set once at construction, for callers and subclasses to read.
 */
package talnolor;

import android.content.Context;

public class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
