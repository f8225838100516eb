/*
 * Shows one history list chosen by the kind argument and keeps it current by observing that
 * history's live items for the view's lifetime. Each emission empties the LinearLayout and
 * rebuilds every row, most recently used first, and shows the empty text when the shown list is
 * empty. Picks and location deletions go to the parent fragment's HistoryViewModel, so the
 * fragment must sit inside a parent fragment.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import de.talnolor.android.R
import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation
import de.talnolor.data.history.asSmart
import de.talnolor.ui.history.view.ConnectionRequestHistoryItemView
import de.talnolor.ui.history.view.HistoryItemView
import de.talnolor.ui.history.view.LocationHistoryItemView
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.livedata.setEvent
import java.text.DateFormat

/**
 * A history tab of a request screen: the past trip requests ([KIND_REQUESTS]), the used
 * locations ([KIND_LOCATIONS]) or the saved connections ([KIND_CONNECTIONS]), newest first. What the user picks or deletes goes to the parent
 * screen's [HistoryViewModel].
 */
class HistoryListFragment : BaseScreenFragment() {

    /**
     * Looked up on each access from the parent fragment's ViewModelStore, so all tabs under one
     * parent share one instance; requireParentFragment throws if there is no parent fragment.
     */
    private val events: HistoryViewModel
        get() = ViewModelProvider(requireParentFragment()).get(HistoryViewModel::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_history_list, container, false)
        val list = view.requireViewById<LinearLayout>(R.id.list_history)
        val empty = view.requireViewById<View>(R.id.text_history_empty)
        // Read through requireArguments, so the fragment must be made by newInstance; any kind
        // other than KIND_CONNECTIONS and KIND_LOCATIONS, KIND_REQUESTS included, takes the
        // request history branch.
        val kind = requireArguments().getInt(ARG_KIND)
        if (kind == KIND_CONNECTIONS) {
            History.getConnectionHistory().liveItems.observe(viewLifecycleOwner) { items ->
                showConnections(list, empty, items)
            }
        } else if (kind == KIND_LOCATIONS) {
            History.getLocationHistory().liveItems.observe(viewLifecycleOwner) { items ->
                show(list, empty, items) { LocationHistoryItemView(requireContext(), null) }
            }
        } else {
            History.getRequestHistory().liveItems.observe(viewLifecycleOwner) { items ->
                @Suppress("UNCHECKED_CAST")
                show(list, empty, items.filter { it.data is ConnectionRequest } as List<HistoryItem<ConnectionRequest>>) {
                    ConnectionRequestHistoryItemView(requireContext(), null)
                }
            }
        }
        return view
    }

    private fun <T> show(list: LinearLayout, empty: View, items: List<HistoryItem<T>>, rowFactory: () -> HistoryItemView<T>) {
        list.removeAllViews()
        // Sorted by mruTimestamp descending on a new list: entries used at 300, 100 and 200 show
        // as 300, 200, 100, while the given list keeps its order.
        for (item in items.sortedByDescending { it.mruTimestamp }) {
            val row = rowFactory()
            row.setHistoryItem(item)
            row.setListener(RowListener())
            list.addView(row)
        }
        ViewUtils.setVisible(empty, items.isEmpty())
    }

    /** Saved connections: from → to and the departure; a tap picks one, the bin removes it from the saved ones. */
    private fun showConnections(list: LinearLayout, empty: View, items: List<HistoryItem<Connection2>>) {
        list.removeAllViews()
        val format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
        for (item in items.sortedByDescending { it.mruTimestamp }) {
            val conn = item.data
            val row = layoutInflater.inflate(R.layout.haf_view_saved_connection_item, list, false)
            row.requireViewById<TextView>(R.id.text_saved_connection_title).text =
                "${conn.departure.location.asSmart().title} → ${conn.arrival.location.asSmart().title}"
            // The date comes from the connection's attributes combined with the departure time
            // through withTime, formatted as short date and short time in the default locale.
            row.requireViewById<TextView>(R.id.text_saved_connection_time).text =
                format.format(conn.attributes.withTime(conn.departure.departureTime).toCalendar().time)
            row.requireViewById<View>(R.id.button_saved_connection_delete).setOnClickListener { History.delete(conn, true) }
            // A saved connection goes to selectConnection directly, without passing through
            // RowListener.
            row.setOnClickListener { events.selectConnection(item) }
            list.addView(row)
        }
        ViewUtils.setVisible(empty, items.isEmpty())
    }

    private inner class RowListener<T> : HistoryItemView.Listener<T> {
        @Suppress("UNCHECKED_CAST")
        override fun onItemSelected(item: HistoryItem<T>) {
            // Dispatches on the entry's data: locations and trip requests go to their own
            // view-model calls, and any other data is ignored.
            when (val data = item.data) {
                is SmartLocation -> events.selectLocation(item as HistoryItem<SmartLocation>)
                is ConnectionRequest -> events.selectRequest(item as HistoryItem<RequestParams2>)
                else -> {}
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun onItemDeleted(item: HistoryItem<T>) {
            // Only a location deletion posts an event; deleting any other kind of entry posts
            // nothing from here.
            if (item.data is SmartLocation) {
                events.stationDeleteEvent.setEvent(item as HistoryItem<SmartLocation>)
            }
        }
    }

    companion object {
        private const val ARG_KIND = "HistoryListFragment.ARG_KIND"
        const val KIND_REQUESTS = 1
        const val KIND_LOCATIONS = 2
        const val KIND_CONNECTIONS = 3

        @JvmStatic
        fun newInstance(kind: Int): HistoryListFragment = HistoryListFragment().apply {
            arguments = Bundle().apply { putInt(ARG_KIND, kind) }
        }
    }
}
