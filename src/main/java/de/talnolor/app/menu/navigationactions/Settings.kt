/*
 * Menu entry tagged settings whose createScreen returns a new SettingsScreen on each call, with no
 * arguments.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity

import de.talnolor.android.R

import talnolor.BaseFragment
import talnolor.SettingsScreen

object Settings : DefaultStackNavigationAction(
    "settings",
    R.string.haf_nav_title_settings,
    R.drawable.haf_menu_settings
) {

    override fun createScreen(activity: FragmentActivity): BaseFragment {
        return SettingsScreen()
    }
}
