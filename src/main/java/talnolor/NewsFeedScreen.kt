/*
 * Shows the items of one news channel from the shared RSS repository. onCreate starts loading the
 * repository in the screen's lifecycle scope when the channel isn't known yet. The view observes
 * the repository's channel LiveData, and each emission looks the channel up again, takes its items
 * and rebinds the whole list. Tapping a row opens that item in its own screen.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.rss.RssItem
import de.talnolor.data.rss.RssRepository
import kotlinx.coroutines.launch

/**
 * The items of one news channel, newest first. The channel is given by its id
 * ("NewsFeedScreen.EXTRA_CHANNEL_ID") or, from a push notification, by its push id
 * ("NewsFeedScreen.EXTRA_SUBSCRIPTION_ID"). A tap shows the item.
 */
class NewsFeedScreen : BaseScreenFragment() {

    /**
     * The channel id wins over the push id when both are set; with neither, the key is null and no
     * channel is found.
     */
    private val channelKey: String?
        get() = arguments?.getString(EXTRA_CHANNEL_ID) ?: arguments?.getString(EXTRA_SUBSCRIPTION_ID)

    private var items: List<RssItem> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_nav_title_news)
        // The repository is loaded only when the channel is still unknown; the loaded channels
        // then arrive through the observer set up in onViewCreated.
        if (RssRepository.instance.getChannel(channelKey) == null) {
            val context = requireContext().applicationContext
            lifecycleScope.launch { RssRepository.instance.load(context) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.haf_screen_news, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.requireViewById<RecyclerView>(R.id.news_list)
        val empty = view.requireViewById<View>(R.id.news_empty)
        val adapter = ItemAdapter()
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        RssRepository.instance.rssChannels.observe(viewLifecycleOwner) {
            // Each emission looks the channel up by key instead of using the emitted value, so
            // both the id and the push id are resolved. A channel that is still unknown yields an
            // empty list and shows the empty view.
            val channel = RssRepository.instance.getChannel(channelKey)
            if (channel != null) {
                setTitle(channel.name)
            }
            items = if (channel == null) emptyList() else RssRepository.instance.getItems(channel.id)
            // The whole list is redrawn because items is replaced as a whole, with no diff.
            adapter.notifyDataSetChanged()
            empty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private inner class ItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.haf_view_news_item, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            holder.itemView.bindNewsItem(item, null)
            holder.itemView.setOnClickListener {
                // The item screen gets both the item and its channel id.
                provideTalnolorViewNavigation().showFragment(RssItemScreen.newInstance(item.channelId, item), 7)
            }
        }
    }

    companion object {
        const val EXTRA_CHANNEL_ID = "NewsFeedScreen.EXTRA_CHANNEL_ID"
        const val EXTRA_SUBSCRIPTION_ID = "NewsFeedScreen.EXTRA_SUBSCRIPTION_ID"

        @JvmStatic
        fun newInstance(channelId: String): NewsFeedScreen =
            NewsFeedScreen().apply { arguments = Bundle().apply { putString(EXTRA_CHANNEL_ID, channelId) } }
    }
}
