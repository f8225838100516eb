/*
 * Menu entry tagged push that opens a new PushScreen and always reports a badge, since hasBadge
 * returns the constant badgeEnabled, which is true.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity

import de.talnolor.android.R

import talnolor.BaseFragment
import talnolor.PushScreen

object Push : DefaultStackNavigationAction(
    "push",
    R.string.haf_nav_title_alerts,
    R.drawable.haf_menu_push
) {

    private const val badgeEnabled = true

    override fun createScreen(activity: FragmentActivity): BaseFragment {
        return PushScreen()
    }

    override val hasBadge: Boolean
        get() = badgeEnabled
}
