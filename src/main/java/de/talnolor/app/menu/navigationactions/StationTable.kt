/*
 * Menu entry tagged departure, with the timetable title and icon, that returns a new
 * StationTableRequestFragment each time createScreen runs.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity

import de.talnolor.android.R

import talnolor.BaseFragment
import talnolor.StationTableRequestFragment

object StationTable : DefaultStackNavigationAction(
    "departure",
    R.string.haf_nav_title_timetable,
    R.drawable.haf_menu_timetable
) {

    override fun createScreen(activity: FragmentActivity): BaseFragment {
        return StationTableRequestFragment()
    }
}
