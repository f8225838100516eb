package de.talnolor.app.menu.navigationactions

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import talnolor.BaseFragment
import talnolor.TalnolorViewNavigator

/** A stack whose first screen is made by [createScreen]; showing the stack starts it with that screen. */
abstract class DefaultStackNavigationAction(tag: String, @StringRes titleRes: Int, @DrawableRes iconRes: Int) :
    StackNavigationAction(tag, titleRes, iconRes) {

    abstract fun createScreen(activity: FragmentActivity): BaseFragment

    override fun populate(activity: FragmentActivity, screenNavigation: TalnolorViewNavigator) {
        screenNavigation.showFragment(createScreen(activity), 12)
    }
}
