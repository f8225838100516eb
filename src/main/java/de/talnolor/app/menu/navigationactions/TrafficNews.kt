/*
 * The traffic news stack, registered under "trafficnews" when first accessed; populating it starts
 * the stack with a new TrafficNewsScreen.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity

import de.talnolor.android.R

import talnolor.BaseFragment
import talnolor.TrafficNewsScreen

object TrafficNews : DefaultStackNavigationAction(
        "trafficnews",
        R.string.haf_nav_title_trafficnews,
        R.drawable.haf_menu_trafficnews
) {

    override fun createScreen(activity: FragmentActivity): BaseFragment {
        return TrafficNewsScreen()
    }
}
