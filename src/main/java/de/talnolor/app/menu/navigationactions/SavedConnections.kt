/*
 * Menu entry tagged saved_connections that returns a new SavedConnectionsScreen on each call,
 * shown with the tripmap icon.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity

import de.talnolor.android.R

import talnolor.BaseFragment
import talnolor.SavedConnectionsScreen

object SavedConnections : DefaultStackNavigationAction(
        "saved_connections",
        R.string.haf_nav_title_saved_connections,
        R.drawable.haf_menu_tripmap
) {

    override fun createScreen(activity: FragmentActivity): BaseFragment {
        return SavedConnectionsScreen()
    }
}
