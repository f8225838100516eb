/*
 * Screen with two tabs: trips, shown in a ticket web fragment loading the configured overview URL,
 * and a tickets list. After the view is created it builds the tab helper and registers both tabs.
 * If showTicketsOnCreate was set beforehand, it switches to the tickets tab through the UI thread
 * and clears the flag, so the switch happens once per request.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.talnolor.android.R
import de.talnolor.ui.view.FragmentTabbedViewPagerHelper
import de.talnolor.ui.view.TabbedViewPagerHelper
import de.talnolor.utils.AppUtils

open class NasaTicketWebScreen : BaseScreenFragment() {
    /**
     * Has to be set before onViewCreated to take effect; onViewCreated resets it after use.
     */
    @JvmField
    var showTicketsOnCreate: Boolean = false
    @JvmField
    var tabHelper: FragmentTabbedViewPagerHelper? = null

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        return layoutInflater.inflate(R.layout.haf_screen_nasa_tabbed_tickets, viewGroup, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        tabHelper = FragmentTabbedViewPagerHelper(this)
        val arrayList: ArrayList<LocationRequest2> = ArrayList<LocationRequest2>()
        // The overview URL is read from AppConfig and resolved against the context before the web
        // fragment is created.
        val str: String =
            UrlFactory.resolve(requireContext(), AppConfig.instance.getString("WEB_TICKET_OVERVIEW_URL", ""))
        arrayList.add(
            LocationRequest2(
                "connection",
                R.string.haf_nasa_tab_title_trips,
                0,
                TicketWebFragment.Companion.newInstance(str, "", "", "", null, false)
            )
        )
        // The "tickets" id is the same key that TabSelectRunnable passes below to select this tab.
        arrayList.add(LocationRequest2("tickets", R.string.haf_nasa_tab_title_tickets, 0, TicketsFragment()))

        val tabHelper: TabbedViewPagerHelper? = this.tabHelper
        tabHelper?.setup(R.id.tabhost_history, view, arrayList)

        if (this.showTicketsOnCreate) {
            // Local copy of the mutable field so the null check still holds when the runnable is
            // built.
            val tabHelper2 = this.tabHelper
            if (tabHelper2 != null) {
                AppUtils.runOnUiThread(TabSelectRunnable(2, tabHelper2, "tickets"))
            }
            this.showTicketsOnCreate = false
        }
    }
}
