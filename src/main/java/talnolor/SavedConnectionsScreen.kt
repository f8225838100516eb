/*
 * Lists the saved connections of the connection history, observing its live items so that the rows
 * and the empty text follow each change. A row shows origin to destination and the departure time;
 * a tap pushes the details screen for that connection, and the bin deletes it from the history.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import de.talnolor.android.R
import de.talnolor.data.history.ConnectionHistoryItem
import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.asSmart
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import java.text.DateFormat

/**
 * "My trips" (root of the `saved_connections` stack): the saved connections, the next first. A
 * row opens the trip's details; each is deleted with its bin, which a snackbar offers to undo.
 */
class SavedConnectionsScreen : BaseScreenFragment() {

    private val history = History.getConnectionHistory()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_nav_title_saved_connections)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.haf_screen_saved_connections, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = ConnectionAdapter()
        val list = view.requireViewById<RecyclerView>(R.id.list_saved_connections)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        val empty = view.requireViewById<View>(R.id.text_saved_connections_empty)
        // One observer drives both the list and the empty text; a null list counts as empty.
        history.liveItems.observe(viewLifecycleOwner) { items ->
            adapter.submitList(items)
            empty.visibility = if (items.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun delete(item: HistoryItem<Connection2>) {
        // The history changes at once; the snackbar only offers to add the data back, and an item
        // that is not a ConnectionHistoryItem comes back with a null timestamp.
        history.delete(item.data)
        Snackbar.make(requireView(), R.string.haf_favorites_deleted, Snackbar.LENGTH_LONG)
            .setAction(R.string.haf_favorites_undo) { History.add(item.data, (item as? ConnectionHistoryItem)?.requestTimestamp) }
            .show()
    }

    /** A saved trip's row opens its details. */
    private fun showDetails(connection: Connection2) {
        val screen = ConnectionDetailsScreen()
        screen.arguments = Bundle()
        // The connection is set on the view model tied to the activity and this screen before the
        // push, so the screen's arguments carry nothing but an empty bundle.
        ConnectionDetailsViewModel.forScreen(requireActivity(), screen).setConnection(connection, null)
        FragmentNavigator.get(this).push(screen, 7)
    }

    private inner class ConnectionAdapter : ListAdapter<HistoryItem<Connection2>, ItemHolder>(ItemDiff) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.haf_view_saved_connection_item, parent, false))

        override fun onBindViewHolder(holder: ItemHolder, position: Int) = holder.bind(getItem(position))
    }

    private inner class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.requireViewById(R.id.text_saved_connection_title)
        val time: TextView = view.requireViewById(R.id.text_saved_connection_time)
        val bin: View = view.requireViewById(R.id.button_saved_connection_delete)

        fun bind(item: HistoryItem<Connection2>) {
            val conn = item.data
            title.text = "${conn.departure.location.asSmart().title} → ${conn.arrival.location.asSmart().title}"
            // The departure time goes through the connection's attributes.withTime into a
            // calendar, then is printed in the default locale's short date and short time styles.
            val format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
            time.text = format.format(conn.attributes.withTime(conn.departure.departureTime).toCalendar().time)
            // Listeners are set again on each bind, so a recycled holder acts on the item it now
            // shows.
            bin.setOnClickListener { delete(item) }
            itemView.setOnClickListener { showDetails(conn) }
        }
    }

    private object ItemDiff : DiffUtil.ItemCallback<HistoryItem<Connection2>>() {
        /**
         * Rows match by history key and are redrawn only when the connection data differ, so a
         * list sent again after a change updates just the changed rows.
         */
        override fun areItemsTheSame(oldItem: HistoryItem<Connection2>, newItem: HistoryItem<Connection2>) =
            oldItem.key == newItem.key

        override fun areContentsTheSame(oldItem: HistoryItem<Connection2>, newItem: HistoryItem<Connection2>) =
            oldItem.data == newItem.data
    }
}
