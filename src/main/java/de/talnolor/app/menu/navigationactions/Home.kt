/*
 * The home stack, registered under "homescreen" when first accessed; each population starts it
 * with a fresh HomeScreen.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity

import de.talnolor.android.R

import talnolor.BaseFragment
import talnolor.HomeScreen

object Home : DefaultStackNavigationAction(
    "homescreen",
    R.string.haf_nav_title_home,
    R.drawable.haf_menu_home
) {

    override fun createScreen(activity: FragmentActivity): BaseFragment {
        return HomeScreen()
    }
}
