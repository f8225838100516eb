/*
 * Binds request history entries to favourite rows in a RecyclerView, with ListAdapter holding the
 * list and ItemDiff comparing entries. Each bind builds the title from the request's start title
 * and, for a ConnectionRequest, its destination title. It also wires the star, the bin and the row
 * tap. The star writes the flipped flag straight into the repository. The star image only changes
 * once a new list holding the changed entry is submitted and bound.
 */
package talnolor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.HistoryRepository
import de.talnolor.data.history.asSmart

/**
 * Rows of the request history (favourites screen): title, star (mark / unmark as favourite) and bin
 * ([onDelete]); a tap on a row goes to [listener].
 */
class HistoryAdapter(
    private val history: HistoryRepository<RequestParams2>,
    private val onDelete: (HistoryItem<RequestParams2>) -> Unit,
) : ListAdapter<HistoryItem<RequestParams2>, HistoryAdapter.ItemHolder>(ItemDiff) {

    /** Hears the tap on a history entry. */
    interface HistoryItemListener<T> {
        fun onItemSelected(historyItem: HistoryItem<T>)
    }

    /**
     * Set by the screen; while it is null, a tap on a row does nothing.
     */
    var listener: HistoryItemListener<RequestParams2>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.haf_view_favorite_item, parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) = holder.bind(getItem(position))

    inner class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.requireViewById(R.id.text_favorite_title)
        val star: ImageButton = view.requireViewById(R.id.button_favorite_star)
        val bin: ImageButton = view.requireViewById(R.id.button_favorite_delete)

        // Holders are recycled, so every bind replaces all three click listeners; each closure
        // captures this item rather than a position, so a tap always acts on the entry that was
        // bound.
        fun bind(item: HistoryItem<RequestParams2>) {
            val data = item.data
            val start = data.startLocation?.asSmart()?.title
            // A ConnectionRequest shows as "A → B" from its start and destination titles; any
            // other request shows its start title alone.
            title.text = if (data is ConnectionRequest) "$start → ${data.destination?.asSmart()?.title}" else start
            star.setImageResource(if (item.isFavorite) R.drawable.haf_ic_favorite_on else R.drawable.haf_ic_favorite_off)
            star.isSelected = item.isFavorite
            // Sends the negation of the flag as bound: a row bound with isFavorite false asks the
            // repository to mark the request as a favourite.
            star.setOnClickListener { history.markAsFavorite(data, !item.isFavorite) }
            bin.setOnClickListener { onDelete(item) }
            itemView.setOnClickListener { listener?.onItemSelected(item) }
        }
    }

    /**
     * Rows are matched by key, and a matched row is rebound only when its favourite flag or
     * last-use timestamp differs, so a change to any other field alone does not redraw it.
     */
    private object ItemDiff : DiffUtil.ItemCallback<HistoryItem<RequestParams2>>() {
        override fun areItemsTheSame(oldItem: HistoryItem<RequestParams2>, newItem: HistoryItem<RequestParams2>) =
            oldItem.key == newItem.key

        override fun areContentsTheSame(oldItem: HistoryItem<RequestParams2>, newItem: HistoryItem<RequestParams2>) =
            oldItem.isFavorite == newItem.isFavorite && oldItem.mruTimestamp == newItem.mruTimestamp
    }
}
