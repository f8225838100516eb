/*
 * Menu entry tagged login that opens a new LoginScreen and passes 0 in place of a drawable
 * resource ID; its visibility follows the sign-in state.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity

import de.talnolor.android.R

import talnolor.BaseFragment
import talnolor.LoginScreen
import talnolor.SignInService

object Login : DefaultStackNavigationAction(
        "login",
        R.string.haf_nav_title_login,
        0
) {

    override fun createScreen(activity: FragmentActivity): BaseFragment {
        return LoginScreen()
    }

    /**
     * Visible only while SignInService reports no signed-in user, the inverse of the check in
     * Logout.
     */
    override val isShown: Boolean
        get() = !SignInService.isSignedIn
}
