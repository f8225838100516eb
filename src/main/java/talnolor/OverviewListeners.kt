package talnolor

import android.view.View
import de.talnolor.app.ConnectionGroupStates

/** Told when a connection of a list is tapped. */
fun interface ConnectionClickListener {
    fun onConnectionClick(connection: Connection2)
}

/** Told when the tariff link of a connection is tapped. */
fun interface ExternalLinkClickListener {
    fun onExternalLinkClick(connection: Connection2)
}

/** The overview's tariff link listener. */
fun interface ConnectionExternalLinkClickListener : ExternalLinkClickListener

/** Where the overview list was scrolled to: the first row shown and its offset. */
class ScrollState(val position: Int, val offset: Int)

/** A tap on a connection row opens the connection. */
class ConnectionItemClickListener(private val holder: ViewHolder, private val listener: ConnectionClickListener) : View.OnClickListener {
    override fun onClick(v: View) {
        val adapter = holder.bindingAdapter as? ListAdapterBase ?: return
        val position = holder.bindingAdapterPosition
        if (position < 0) return
        (adapter.getItem(position) as? ConnectionOverviewAdapter.ConnectionItem)?.let { listener.onConnectionClick(it.connection) }
    }
}

/** The earlier button asks for the connections before those shown. */
class EarlierButtonClickListener(private val mode: Int, private val holder: ViewHolder, private val viewModel: ConnectionOverviewViewModel) :
    View.OnClickListener {
    override fun onClick(v: View) = viewModel.request(RequestType.EARLIER, false)
}

/** The later button asks for the connections after those shown. */
class LaterButtonClickListener(private val holder: ViewHolder, private val viewModel: ConnectionOverviewViewModel) : View.OnClickListener {
    override fun onClick(v: View) = viewModel.request(RequestType.LATER, false)
}

/** A tap on a group row opens or closes the group. */
class GroupItemClickListener(private val holder: ViewHolder, private val viewModel: ConnectionOverviewViewModel) : View.OnClickListener {
    override fun onClick(v: View) {
        val adapter = holder.bindingAdapter as? ListAdapterBase ?: return
        val position = holder.bindingAdapterPosition
        if (position < 0) return
        val item = adapter.getItem(position) as? ConnectionOverviewAdapter.GroupItem ?: return
        item.expanded = !item.expanded
        ConnectionGroupStates.getInstance().setOpenState(item.groupId, item.expanded)
        adapter.refreshShown()
        adapter.updateItem(item)
    }
}

/** The offline button searches the request again in the offline data. */
class SearchOfflineClickListener(private val viewModel: ConnectionOverviewViewModel) : View.OnClickListener {
    override fun onClick(v: View) {
        viewModel.requestParams.value?.let { viewModel.search(it, true) }
    }
}
