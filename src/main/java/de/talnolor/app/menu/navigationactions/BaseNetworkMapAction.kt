package de.talnolor.app.menu.navigationactions

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import talnolor.BaseFragment
import talnolor.NetworkMapsScreen

/**
 * A stack listing the network maps of the groups its configuration key [filterKey] names;
 * [downloadable]: the maps can be downloaded to the device.
 */
abstract class BaseNetworkMapAction(
    tag: String,
    @StringRes titleRes: Int,
    @DrawableRes iconRes: Int,
    private val filterKey: String,
    private val downloadable: Boolean
) : DefaultStackNavigationAction(tag, titleRes, iconRes) {

    override fun createScreen(activity: FragmentActivity): BaseFragment =
        NetworkMapsScreen.newInstance(filterKey, downloadable)
}
