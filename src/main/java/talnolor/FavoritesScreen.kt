package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import de.talnolor.android.R
import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.HistoryItemComparator

/**
 * The favourites (root of the `favorites` stack): the searches of the request history, favourites
 * first, then the most recent. A search is marked or unmarked as favourite with its star and
 * deleted with its bin, which a snackbar offers to undo; a tap searches it again in the trip planner.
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
        val adapter = HistoryAdapter(history, ::delete)
        adapter.listener = HistoryItemListener2(FragmentNavigator.of(this))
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
}
