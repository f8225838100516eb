package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import talnolor.BaseFragment
import talnolor.StationTableRequestFragment

/** The stack that shows trip requests and station boards together; station boards run from shortcuts open in it. */
object CombinedConnectionDeparture : DefaultStackNavigationAction(
    "connection_departure",
    R.string.haf_nav_title_timetable,
    R.drawable.haf_menu_timetable
) {
    override fun createScreen(activity: FragmentActivity): BaseFragment = StationTableRequestFragment()
}
