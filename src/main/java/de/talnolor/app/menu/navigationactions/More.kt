/*
 * Menu entry tagged more that opens a MoreScreen and tells it through its arguments which raw
 * configuration resource and which title string to use.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity

import de.talnolor.android.R

import talnolor.ArgumentsBuilder
import talnolor.BaseFragment
import talnolor.MoreScreen
import talnolor.Pair

object More : DefaultStackNavigationAction(
        "more",
        R.string.haf_nav_title_more,
        R.drawable.haf_menu_more
) {

    override fun createScreen(activity: FragmentActivity): BaseFragment {
        val moreScreen = MoreScreen()
        // Keys are plain strings that must match what MoreScreen reads; both values are resource
        // IDs, not resolved content.
        moreScreen.arguments = ArgumentsBuilder.bundleOf(
                Pair("EXTRA_CONFIG_RES_ID", R.raw.haf_config_more_screen),
                Pair("EXTRA_TITLE_RES_ID", R.string.haf_nav_title_more))
        return moreScreen
    }
}
