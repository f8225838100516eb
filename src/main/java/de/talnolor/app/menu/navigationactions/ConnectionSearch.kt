/*
 * Built once on first access, which registers it under "tripplanner" with the
 * NavigationActionProvider through the base class.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity

import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.ui.planner.screen.ConnectionRequestScreen

import talnolor.BaseFragment

/** The trip planner stack: its first screen is the connection request. */
object ConnectionSearch : DefaultStackNavigationAction(
    "tripplanner",
    R.string.haf_nav_title_planner,
    R.drawable.haf_menu_planner
) {

    /**
     * A new screen on each call, made with the MANUAL_ONLY trigger and both flags false.
     */
    override fun createScreen(activity: FragmentActivity): BaseFragment {
        return ConnectionRequestScreen.newInstance(MainConfig.SearchTrigger.MANUAL_ONLY, false, false)
    }
}
