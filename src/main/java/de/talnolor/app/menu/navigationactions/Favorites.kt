/*
 * The favorites stack, registered under "favorites" on first access; populating the stack starts
 * it with a new FavoritesScreen each time.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity

import de.talnolor.android.R

import talnolor.BaseFragment
import talnolor.FavoritesScreen

object Favorites : DefaultStackNavigationAction(
        "favorites",
        R.string.haf_nav_title_favorites,
        R.drawable.haf_menu_favorites
) {

    override fun createScreen(activity: FragmentActivity): BaseFragment {
        return FavoritesScreen()
    }
}
