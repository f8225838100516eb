/*
 * Menu entry tagged tariffsearch that opens a TariffSearchFragment preset with a TariffFilter2
 * built from a configured filter string.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity

import de.talnolor.android.R

import talnolor.AppConfig
import talnolor.BaseFragment
import talnolor.TariffFilter2
import talnolor.TariffSearchFragment

object TariffSearch : DefaultStackNavigationAction(
        "tariffsearch",
        R.string.haf_nav_title_tariffsearch,
        R.drawable.haf_menu_tickets
) {

    override fun createScreen(activity: FragmentActivity): BaseFragment {
        val fragment = TariffSearchFragment()
        // The default is null, so without TARIFF_SEARCH_DEFAULT_FILTERSTRING the filter receives
        // null; this reads AppConfig, not MainConfig.
        fragment.applyParams(TariffFilter2(AppConfig.instance.getString("TARIFF_SEARCH_DEFAULT_FILTERSTRING", null)))
        return fragment
    }
}
