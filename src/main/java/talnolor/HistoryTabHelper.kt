package talnolor

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.MutableLiveData
import com.google.android.material.tabs.TabLayout
import de.talnolor.android.R
import de.talnolor.data.Location
import de.talnolor.utils.livedata.observeEvent

/**
 * The history tabs below a request screen: a tab strip (`android:id/tabs`) inside the view
 * `tabHostId`, the selected tab's fragment in `history_tab_content`. Tabs are [LocationRequest2]
 * entries (key, title, icon, fragment) or tab keys of the config (CONNECTION,
 * LOCATION, STORED_CONNECTION), which [createTab] turns into entries.
 */
open class HistoryTabHelper @JvmOverloads constructor(private val fragment: Fragment, private val callback: Callback? = null) {

    /** Hears what is picked in the tabs, for screens that take no [HistoryViewModel] events themselves (station board). */
    interface Callback {
        fun onLocationSelected(location: Location)

        fun onRequestSelected(params: RequestParams2)
    }

    /** The controller of the request screen the tabs act for. */
    var connectionActions: Any? = null

    /** [connectionActions] as the request screen's controller (the history tabs' picks act on its form). */
    var stationProxy: ConnectionActions?
        get() = connectionActions as? ConnectionActions
        set(value) {
            connectionActions = value
        }

    var lifecycleOwner: LifecycleOwner? = null

    private val tabs = ArrayList<LocationRequest2>()
    private val currentTabLive = MutableLiveData<String?>()

    /** Shows [entries] (tab entries or config keys; unknown keys are left out) and selects the first. */
    fun setupTabs(tabHostId: Int, rootView: View, entries: List<Any>) {
        val host = rootView.findViewById<ViewGroup>(tabHostId) ?: return
        val strip = host.requireViewById<TabLayout>(android.R.id.tabs)
        tabs.clear()
        strip.removeAllTabs()
        strip.clearOnTabSelectedListeners()
        for (entry in entries) {
            val tab = (entry as? LocationRequest2) ?: (entry as? String)?.let { createTab(it) } ?: continue
            tabs.add(tab)
            // the entry holds key, title and icon resource in its title, widthPx and heightPx fields
            val stripTab = strip.newTab().setText(tab.widthPx).setTag(tab.title)
            if (tab.heightPx != 0) stripTab.setIcon(tab.heightPx)
            strip.addTab(stripTab, false)
        }
        host.visibility = if (tabs.isEmpty()) View.GONE else View.VISIBLE
        strip.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = show(tabs[tab.position])
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        strip.getTabAt(0)?.select()
    }

    private fun show(tab: LocationRequest2) {
        fragment.childFragmentManager.beginTransaction()
            .replace(R.id.history_tab_content, tab.fragment, tab.title)
            .commitAllowingStateLoss()
        currentTabLive.value = tab.title
    }

    /** The tab entry for a config key, null for a key without a tab here. */
    fun createTab(key: String): LocationRequest2? = when (key) {
        "CONNECTION" -> LocationRequest2("connection", R.string.haf_history_title_connections, 0, HistoryListFragment.newInstance(HistoryListFragment.KIND_REQUESTS))
        "LOCATION" -> LocationRequest2("location", R.string.haf_history_title_locations, 0, HistoryListFragment.newInstance(HistoryListFragment.KIND_LOCATIONS))
        "STORED_CONNECTION" -> LocationRequest2("stored_connection", R.string.haf_history_title_stored_connections, 0, HistoryListFragment.newInstance(HistoryListFragment.KIND_CONNECTIONS))
        else -> null
    }

    /** The kind of screen the tabs are built for (subclasses name theirs). */
    open fun getType(): String = "request"

    /** The location history tab; [enabled] as the callers pass it (always true): the tab lists the whole location history. */
    fun addLocationTab(list: ArrayList<LocationRequest2>, enabled: Boolean) {
        list.add(createTab("LOCATION")!!)
    }

    /** The saved connections ("my trips") tab. */
    fun addStoredConnectionTab(list: ArrayList<LocationRequest2>) {
        list.add(createTab("STORED_CONNECTION")!!)
    }

    /** The past trip requests tab; [enabled] as the callers pass it (always true). */
    fun addConnectionTab(list: ArrayList<LocationRequest2>, enabled: Boolean) {
        list.add(createTab("CONNECTION")!!)
    }

    /** The map tab: the map screen (default map configuration) under key "map". */
    fun addMapTab(list: ArrayList<LocationRequest2>, activity: FragmentActivity) {
        list.add(LocationRequest2("map", R.string.haf_title_stationlist_map, R.drawable.haf_ic_map, de.talnolor.map.screen.MapScreen.newInstance("default")))
    }

    /** Shows [tabs] in the tab host [tabHostId] inside [parent] and selects the first. */
    fun addBaseViews(tabHostId: Int, parent: ViewGroup, tabs: List<LocationRequest2>) {
        setupTabs(tabHostId, parent, tabs)
    }

    /**
     * The station board's history tabs ([tabKeys]); what is picked in them goes to the callback.
     * [locationHandler] is the screen's position handler, for tabs that show what is near.
     */
    fun setup(fragment: Fragment, rootView: View, tabHostId: Int, activity: FragmentActivity, locationHandler: Any?, tabKeys: Array<String>) {
        lifecycleOwner = fragment.viewLifecycleOwner
        val events = ViewModelProvider(fragment).get(HistoryViewModel::class.java)
        callback?.let { callback ->
            events.selectedJourneys.observeEvent(fragment.viewLifecycleOwner) { callback.onLocationSelected(it.data.location) }
            events.lastSearchRequests.observeEvent(fragment.viewLifecycleOwner) { callback.onRequestSelected(it) }
        }
        setupTabs(tabHostId, rootView, tabKeys.toList())
    }

    /** The key of the tab shown. */
    val currentTab: String?
        get() = currentTabLive.value

    fun observe(owner: LifecycleOwner, observer: Observer<String?>) {
        currentTabLive.observe(owner, observer)
    }

    fun observeCurrentTab(owner: LifecycleOwner, observer: Observer<String?>) = observe(owner, observer)

    /** The tab shown, as tracking names it. */
    fun getCurrentTabTrackingName(): String? = currentTab
}
