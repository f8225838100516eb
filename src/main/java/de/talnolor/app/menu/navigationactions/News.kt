/*
 * Menu entry tagged news that returns a new NewsScreen without arguments on each createScreen
 * call.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity

import de.talnolor.android.R

import talnolor.BaseFragment
import talnolor.NewsScreen

object News : DefaultStackNavigationAction(
        "news",
        R.string.haf_nav_title_news,
        R.drawable.haf_menu_rss
) {

    override fun createScreen(activity: FragmentActivity): BaseFragment {
        return NewsScreen()
    }
}
