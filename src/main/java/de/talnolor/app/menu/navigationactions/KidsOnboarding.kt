/*
 * Menu entry tagged kidsapp_onboarding whose createScreen returns a new KidsOnboardingScreen on
 * every call, with no arguments set, under the planner icon.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity

import de.talnolor.android.R

import talnolor.BaseFragment
import talnolor.KidsOnboardingScreen

object KidsOnboarding : DefaultStackNavigationAction(
        "kidsapp_onboarding",
        R.string.haf_nav_title_kids_onboarding,
        R.drawable.haf_menu_planner
) {

    override fun createScreen(activity: FragmentActivity): BaseFragment {
        return KidsOnboardingScreen()
    }
}
