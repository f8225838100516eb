package de.talnolor.ui.view

import android.view.View
import talnolor.LocationRequest2

/** Tabs over a screen's pages: each tab (tag, title, icon) shows its page. */
interface TabbedViewPagerHelper {
    /** Builds the tabs inside the tab host [tabHostId] of [view]. */
    fun setup(tabHostId: Int, view: View, tabs: List<LocationRequest2>)

    /** Shows the tab with [tag]. */
    fun selectTab(tag: String)
}
