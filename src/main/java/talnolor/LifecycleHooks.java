/*
 * Callback interface for attaching to and detaching from a Context, plus a permission check for
 * that Context.
 */
package talnolor;

import android.content.Context;

public interface LifecycleHooks {

    void onAttach(Context context);

    boolean hasPermission(Context context, String permission);

    void onDetach(Context context);
}
