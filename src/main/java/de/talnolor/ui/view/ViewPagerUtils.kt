package de.talnolor.ui.view

import talnolor.AppConfig

/** Tabs of the request screens' history. */
object ViewPagerUtils {

    /**
     * Adds the history tab keys of the trip request (CONN_REQUEST_HISTORY_TABS) to [tabs], and with
     * [withStationTable] those of the station board (STATIONTABLE_HISTORY_TABS) not yet there: the
     * tabs of a screen that plans trips and shows station boards at once.
     */
    @JvmStatic
    fun fillTabs(tabs: MutableList<Any>, withStationTable: Boolean) {
        val keys = LinkedHashSet<String>()
        keys.addAll(AppConfig.instance.getStringArray("CONN_REQUEST_HISTORY_TABS", ""))
        if (withStationTable) {
            keys.addAll(AppConfig.instance.getStringArray("STATIONTABLE_HISTORY_TABS", ""))
        }
        keys.filter { it.isNotEmpty() }.forEach { tabs.add(it) }
    }
}
