package talnolor

import android.content.Context
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R

/** Asks whether to log out; yes signs out of the sign-in service, and the drawer offers "Log in" again. */
class LogoutDialog(private val context: Context) {

    fun show() {
        AlertDialog.Builder(context)
            .setTitle(R.string.haf_nav_title_logout)
            .setMessage(R.string.haf_logout_question)
            .setPositiveButton(R.string.haf_nav_title_logout) { _, _ ->
                SignInService.signOut()
                (context as? NavigationActivity)?.drawerManager?.forceUpdate()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
