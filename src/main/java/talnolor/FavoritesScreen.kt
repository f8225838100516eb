package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import de.talnolor.android.R
import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.HistoryItemComparator
import de.talnolor.data.history.asSmart

/**
 * The favourites (root of the `favorites` stack): the searches of the request history, favourites
 * first, then the most recent. A search is marked or unmarked as favourite with its star and
 * deleted with its bin, which a snackbar offers to undo.
 */
class FavoritesScreen : BaseScreenFragment() {

    private val history = History.getRequestHistory()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_nav_title_favorites)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.haf_screen_favorites, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = RequestAdapter()
        val list = view.requireViewById<RecyclerView>(R.id.list_favorites)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        val empty = view.requireViewById<View>(R.id.text_favorites_empty)
        history.liveItems.observe(viewLifecycleOwner) { items ->
            adapter.submitList(items.orEmpty().sortedWith(HistoryItemComparator()))
            empty.visibility = if (items.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun delete(item: HistoryItem<RequestParams2>) {
        history.delete(item.data)
        Snackbar.make(requireView(), R.string.haf_favorites_deleted, Snackbar.LENGTH_LONG)
            .setAction(R.string.haf_favorites_undo) { history.restoreDeletedItem() }
            .addCallback(object : Snackbar.Callback() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    if (event != DISMISS_EVENT_ACTION) history.finallyRemoveDeletedItem()
                }
            })
            .show()
    }

    private inner class RequestAdapter : ListAdapter<HistoryItem<RequestParams2>, ItemHolder>(ItemDiff) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.haf_view_favorite_item, parent, false))

        override fun onBindViewHolder(holder: ItemHolder, position: Int) = holder.bind(getItem(position))
    }

    private inner class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.requireViewById(R.id.text_favorite_title)
        val star: ImageButton = view.requireViewById(R.id.button_favorite_star)
        val bin: ImageButton = view.requireViewById(R.id.button_favorite_delete)

        fun bind(item: HistoryItem<RequestParams2>) {
            val data = item.data
            val start = data.startLocation?.asSmart()?.title
            title.text = if (data is ConnectionRequest) "$start → ${data.destination?.asSmart()?.title}" else start
            star.setImageResource(if (item.isFavorite) R.drawable.haf_ic_favorite_on else R.drawable.haf_ic_favorite_off)
            star.isSelected = item.isFavorite
            star.setOnClickListener { history.markAsFavorite(data, !item.isFavorite) }
            bin.setOnClickListener { delete(item) }
        }
    }

    private object ItemDiff : DiffUtil.ItemCallback<HistoryItem<RequestParams2>>() {
        override fun areItemsTheSame(oldItem: HistoryItem<RequestParams2>, newItem: HistoryItem<RequestParams2>) =
            oldItem.key == newItem.key

        override fun areContentsTheSame(oldItem: HistoryItem<RequestParams2>, newItem: HistoryItem<RequestParams2>) =
            oldItem.isFavorite == newItem.isFavorite && oldItem.mruTimestamp == newItem.mruTimestamp
    }
}
