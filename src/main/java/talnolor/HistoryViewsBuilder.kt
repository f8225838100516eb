/*
 * Builds the picker's tab list from the CONN_REQUEST_HISTORY_TABS setting and hands it to the base
 * builder, which creates the views. addViews stores the connection actions and lifecycle owner on
 * the base and walks the configured tab names in order. It appends one LocationRequest2 for each
 * recognized name; unrecognized names add nothing. Ticket tabs are built by the static
 * addTicketTab, which Java callers can also reach. The resulting tab order follows the configured
 * array.
 */
package talnolor

import de.talnolor.app.MainConfig
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.data.Location
import de.talnolor.ui.view.BaseHistoryViewsBuilder

class HistoryViewsBuilder(owner: Fragment) : BaseHistoryViewsBuilder(owner) {
    override fun getType(): String {
        return "picker"
    }

    fun addViews(viewLifecycleOwner: LifecycleOwner, parent: ViewGroup, position: Int, activity: FragmentActivity, stationProxy: ConnectionActions, holder: RequestHolder<ConnectionRequest>) {
        this.stationProxy = stationProxy
        this.lifecycleOwner = viewLifecycleOwner

        //Tabs erstellen
        val locationRequests = ArrayList<LocationRequest2>()
        //Hole die selektierten Tabs
        val tabs = AppConfig.instance.getStringArray("CONN_REQUEST_HISTORY_TABS", "")
        // Each entry is handled on its own, so a name listed twice adds that kind of tab twice.
        for (view in tabs) {
            when (view) {
                "TICKET_TOPSELLER" -> addTicketTab(locationRequests, true)
                "TICKET_FAVORITES" -> addTicketTab(locationRequests, false)
                "LOCATION" -> addLocationTab(locationRequests, true)
                "STORED_CONNECTION" -> addStoredConnectionTab(locationRequests)
                "CONNECTION" -> addConnectionTab(locationRequests, true)
                "MAP" -> {
                    // The map tab comes from the base class unless REQUEST_EXPANDING_MAP is set.
                    // In that case a plain MapFragment is wrapped here under the id map.
                    if (!AppConfig.instance.getBoolean("REQUEST_EXPANDING_MAP", false))
                        super.addMapTab(locationRequests, activity)
                    else {
                        locationRequests.add(
                            LocationRequest2(
                                "map",
                                R.string.haf_title_stationlist_map,
                                R.drawable.haf_ic_map,
                                MapFragment()
                            )
                        )
                    }
                }
                "DRAG_AND_DROP" -> {
                    // HISTORY_PROMPT_LOCATION_ACTION is read from MainConfig rather than AppConfig
                    // and defaults to true. When it is true, a LocationSelectionAction is chosen
                    // that also gets the activity, lifecycle owner and request holder. Otherwise
                    // only the connection actions are passed to a StationLocationAction.
                    val actionCallback: (Location, Boolean) -> Unit =
                        if (MainConfig.instance.getBoolean("HISTORY_PROMPT_LOCATION_ACTION", true))
                            LocationSelectionAction(
                                activity,
                                viewLifecycleOwner,
                                holder,
                                stationProxy
                            )
                        else
                            StationLocationAction(stationProxy)

                    val callback = DragAndDropCallback(actionCallback)
                    val config = DragAndDropConfig(parent.context)

                    // The fragment is created bare and receives its config and callback as
                    // properties, not through arguments.
                    val fragment = DragAndDropFragment()
                    fragment.config = config
                    fragment.callback = callback

                    locationRequests.add(LocationRequest2("drag_and_drop", R.string.haf_history_title_drag_and_drop, R.drawable.haf_ic_drag_and_drop, fragment))
                }

            }

        }

        // position and parent pass through unchanged; if no configured name matched, an empty list
        // reaches the base.
        super.addBaseViews(position, parent, locationRequests)
    }

    companion object {
        /**
         *
         * Adds a ticket tab showing either the top sellers or the favorites.
         *
         * @param list list to add the LocationRequest to
         */
        @JvmStatic
        fun addTicketTab(list: java.util.ArrayList<LocationRequest2>, onlyTopSellers: Boolean) {
            val bundle = Bundle()
            val fragment = TicketListFragment()


            // Mode 0 selects top sellers and 1 selects favorites. The same flag also picks the tab
            // id and title below, while both variants share the ticket icon.
            bundle.putInt(
                "de.talnolor.ticketing.TicketListFragment.EXTRA_MODE",
                if (onlyTopSellers) 0 else 1
            )

            fragment.arguments = bundle

            if (onlyTopSellers) {
                list.add(
                    LocationRequest2(
                        "htd_topseller",
                        R.string.haf_ticket_topseller,
                        R.drawable.haf_ic_ticket,
                        fragment
                    )
                )
            } else {
                list.add(
                    LocationRequest2(
                        "htd_favorites",
                        R.string.haf_ticket_favorites,
                        R.drawable.haf_ic_ticket,
                        fragment
                    )
                )
            }
        }
    }
}
