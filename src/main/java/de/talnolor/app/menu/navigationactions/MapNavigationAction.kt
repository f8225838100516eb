/*
 * Reusable stack entry that fills the bottom slot of the navigator with a map screen built from
 * the configuration string given at construction.
 */
package de.talnolor.app.menu.navigationactions

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity

import de.talnolor.map.screen.MapScreen

import talnolor.TalnolorViewNavigator

open class MapNavigationAction(tag: String, @StringRes titleRes: Int, @DrawableRes iconRes: Int, private val mapConfiguration: String) : StackNavigationAction(tag, titleRes, iconRes) {

    override fun populate(activity: FragmentActivity, screenNavigation: TalnolorViewNavigator) {
        // One screen is created per populate call from the stored configuration and a fixed 30;
        // the lambda passed to changeView returns that same instance.
        val screen = MapScreen.Companion.create(mapConfiguration, 30)
        screenNavigation.changeView(
                BOTTOM_ID
        ) { setContent { screen } }
    }
}
