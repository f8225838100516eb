package talnolor

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.material.tabs.TabLayout
import de.talnolor.android.R

/**
 * The history tabs below a request screen: a tab strip (`android:id/tabs`) inside the view
 * `tabHostId`, the selected tab's fragment in `history_tab_content`. Tabs are [LocationRequest2]
 * entries (key, title, icon, fragment) or tab keys of the config (CONNECTION,
 * LOCATION), which [createTab] turns into entries.
 */
class HistoryTabHelper(private val fragment: Fragment) {

    /** The controller of the request screen the tabs act for. */
    var connectionActions: Any? = null

    var lifecycleOwner: LifecycleOwner? = null

    private val tabs = ArrayList<LocationRequest2>()
    private val currentTab = MutableLiveData<String?>()

    /** The request screens' history tabs as the config lists them (CONN_REQUEST_HISTORY_TABS). */
    fun setupHistoryTabs(
        owner: LifecycleOwner,
        rootView: View,
        tabHostId: Int,
        activity: FragmentActivity,
        actions: Any,
        holder: RequestHolder<ConnectionRequest>
    ) {
        lifecycleOwner = owner
        connectionActions = actions
        setupTabs(tabHostId, rootView, AppConfig.instance.getStringArray("CONN_REQUEST_HISTORY_TABS", "").toList())
    }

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
            strip.addTab(strip.newTab().setText(tab.widthPx).setTag(tab.title), false)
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
        currentTab.value = tab.title
    }

    /** The tab entry for a config key, null for a key without a tab here. */
    fun createTab(key: String): LocationRequest2? = when (key) {
        "CONNECTION" -> LocationRequest2("connection", R.string.haf_history_title_connections, 0, HistoryListFragment.newInstance(HistoryListFragment.KIND_REQUESTS))
        "LOCATION" -> LocationRequest2("location", R.string.haf_history_title_locations, 0, HistoryListFragment.newInstance(HistoryListFragment.KIND_LOCATIONS))
        else -> null
    }

    /** The key of the tab shown. */
    val currentTabKey: LiveData<String?>
        get() = currentTab

    fun observeCurrentTab(owner: LifecycleOwner, observer: Observer<String?>) {
        currentTab.observe(owner, observer)
    }

    /** The tab shown, as tracking names it. */
    fun getCurrentTabTrackingName(): String? = currentTab.value
}
