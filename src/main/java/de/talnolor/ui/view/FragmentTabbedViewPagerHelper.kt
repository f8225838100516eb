/*
 * Builds tabs over child fragments of the given fragment. setup finds the TabLayout and the
 * content frame among the host's direct children. It adds each tab's fragment to the frame with
 * its title as tag, then creates one TabLayout tab per entry, tagged with the same title.
 * Selecting a tab runs showPage, which shows the fragment whose tag matches and hides the others,
 * so tab tags and fragment tags must agree.
 */
package de.talnolor.ui.view

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import talnolor.LocationRequest2

/**
 * Tabs whose pages are child fragments of [fragment]: the tab host holds a TabLayout and a frame;
 * every page is added to the frame once and only the selected one is shown.
 */
class FragmentTabbedViewPagerHelper(private val fragment: Fragment) : TabbedViewPagerHelper {
    private var tabLayout: TabLayout? = null
    private var tabs: List<LocationRequest2> = emptyList()

    override fun setup(tabHostId: Int, view: View, tabs: List<LocationRequest2>) {
        val host = view.requireViewById<ViewGroup>(tabHostId)
        // first() throws when the host has no TabLayout or no other FrameLayout child.
        val tabLayout = (0 until host.childCount).map { host.getChildAt(it) }.filterIsInstance<TabLayout>().first()
        // TabLayout is itself a FrameLayout subclass, so it is excluded to find the content frame.
        val content = (0 until host.childCount).map { host.getChildAt(it) }.filterIsInstance<FrameLayout>().first { it !is TabLayout }
        this.tabLayout = tabLayout
        this.tabs = tabs
        val manager = fragment.childFragmentManager
        val transaction = manager.beginTransaction()
        for (tab in tabs) {
            val page = manager.findFragmentByTag(tab.title)
            // Looking up by tag keeps a repeated setup from adding a second copy of a page.
            if (page == null) {
                transaction.add(content.id, tab.fragment, tab.title)
            }
        }
        transaction.commitNow()
        tabLayout.removeAllTabs()
        for (tab in tabs) {
            val item = tabLayout.newTab().setTag(tab.title).setText(tab.widthPx)
            if (tab.heightPx != 0) item.setIcon(tab.heightPx)
            tabLayout.addTab(item, false)
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showPage(tab.tag as String)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        tabs.firstOrNull()?.let { selectTab(it.title) }
    }

    override fun selectTab(tag: String) {
        val tabLayout = tabLayout ?: return
        val tab = (0 until tabLayout.tabCount).mapNotNull { tabLayout.getTabAt(it) }.firstOrNull { it.tag == tag } ?: return
        // An already selected tab fires no onTabSelected, so its page is shown directly.
        if (tab.isSelected) showPage(tag) else tab.select()
    }

    private fun showPage(tag: String) {
        val manager = fragment.childFragmentManager
        val transaction = manager.beginTransaction()
        for (tab in tabs) {
            val page = manager.findFragmentByTag(tab.title) ?: continue
            if (tab.title == tag) transaction.show(page) else transaction.hide(page)
        }
        transaction.commitNow()
    }
}
