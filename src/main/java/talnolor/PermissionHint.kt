package talnolor

import android.view.View
import com.google.android.material.snackbar.Snackbar
import de.talnolor.android.R

/** Tells on the screen that alerts need the notification permission. */
object PermissionHint {
    fun show(view: View?) {
        view ?: return
        Snackbar.make(view, R.string.haf_push_permission_hint, Snackbar.LENGTH_LONG).show()
    }
}
