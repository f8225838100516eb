/*
 * Base for menu entries that show content inside the navigator: execute hands the action itself to
 * ActivityHost.navigate, and each subclass must implement populate from StackNavigable to fill the
 * views.
 */
package de.talnolor.app.menu.navigationactions

import androidx.activity.ComponentActivity
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity

import talnolor.ActivityHost
import talnolor.TalnolorViewNavigator
import talnolor.StackNavigable

abstract class StackNavigationAction(tag: String, @StringRes titleRes: Int, @DrawableRes iconRes: Int) : DefaultNavigationAction(tag, titleRes, iconRes), StackNavigable {

    override fun execute(activity: ComponentActivity, screenNavigation: ActivityHost) {
        screenNavigation.navigate(this)
    }

    abstract override fun populate(activity: FragmentActivity, screenNavigation: TalnolorViewNavigator)

    companion object {
        // Slot ID that MapNavigationAction passes to changeView when it places its map screen.
        const val BOTTOM_ID = "bottom"
    }
}
