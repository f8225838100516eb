/*
 * Menu entry tagged trainsearch whose createScreen returns a new TrainSearchScreen on every call,
 * with no arguments set.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity

import de.talnolor.android.R

import talnolor.BaseFragment
import talnolor.TrainSearchScreen

object TrainSearch : DefaultStackNavigationAction(
    "trainsearch",
    R.string.haf_nav_title_trainsearch,
    R.drawable.haf_menu_trainsearch
) {

    override fun createScreen(activity: FragmentActivity): BaseFragment {
        return TrainSearchScreen()
    }
}
