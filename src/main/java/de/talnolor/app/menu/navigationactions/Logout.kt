/*
 * Menu entry tagged logout that shows a LogoutDialog instead of building a screen; it is built
 * without an icon argument.
 */
package de.talnolor.app.menu.navigationactions

import androidx.activity.ComponentActivity

import de.talnolor.android.R

import talnolor.ActivityHost
import talnolor.LogoutDialog
import talnolor.SignInService

object Logout : DefaultNavigationAction(
    "logout",
    R.string.haf_nav_title_logout
) {

    override fun execute(activity: ComponentActivity, screenNavigation: ActivityHost) {
        LogoutDialog(activity).show()
    }

    /**
     * Shown only while signed in, so Login and Logout appear in opposite sign-in states.
     */
    override val isShown: Boolean
        get() = SignInService.isSignedIn
}
