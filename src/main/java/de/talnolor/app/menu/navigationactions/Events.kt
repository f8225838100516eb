/*
 * The events stack, registered under "events" on first access; each time the stack is populated it
 * starts with a new EventsFragment.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity

import de.talnolor.android.R
import de.talnolor.events.EventsFragment

import talnolor.BaseFragment

object Events : DefaultStackNavigationAction(
        "events",
        R.string.haf_nav_title_events,
        R.drawable.haf_menu_events
) {

    override fun createScreen(activity: FragmentActivity): BaseFragment {
        return EventsFragment()
    }
}
