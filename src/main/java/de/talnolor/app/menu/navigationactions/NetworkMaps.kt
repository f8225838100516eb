/*
 * Network map entry tagged networkmaps, set up through BaseNetworkMapAction with a group filter
 * key and a true flag; its createScreen returns the screen of the base class unchanged.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity

import de.talnolor.android.R

import talnolor.BaseFragment

object NetworkMaps : BaseNetworkMapAction(
        "networkmaps",
        R.string.haf_nav_title_network_map,
        R.drawable.haf_menu_netzplan,
        "NETWORKMAP_GROUP_FILTER_NET",
        true
) {
    override fun createScreen(activity: FragmentActivity): BaseFragment {
        return super.createScreen(activity)
    }
}
