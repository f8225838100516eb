/*
 * Shows one news item, looked up by the channel and item ids in its arguments, marks it visited
 * and binds it again each time the repository posts its channels. The title is the channel's name,
 * or the general news title when no channel is found. The "more" button opens the item's link in
 * an outside viewer and is hidden when there is no link or no item.
 */
package talnolor

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.talnolor.android.R
import de.talnolor.data.rss.RssItem
import de.talnolor.data.rss.RssRepository

/** One news item in full; showing it marks it read. "Read more" opens the item's link. */
class RssItemScreen : BaseScreenFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.haf_screen_rss_item, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val channelId = requireArguments().getString(ARG_CHANNEL_ID)
        val itemId = requireArguments().getString(ARG_ITEM_ID)
        val repository = RssRepository.instance
        setTitle(repository.getChannel(channelId)?.name ?: getString(R.string.haf_nav_title_news))
        // A null channel id gives no item, as does an id missing from the channel's items; the
        // screen then only hides the button.
        val item = if (channelId == null) null else repository.getItems(channelId).firstOrNull { it.id == itemId }
        val more = view.requireViewById<View>(R.id.news_item_more)
        if (item == null) {
            more.visibility = View.GONE
            return
        }
        repository.markVisited(item)
        // bound anew when the channels are posted again (its image has come)
        repository.rssChannels.observe(viewLifecycleOwner) { view.bindNewsItem(item, null) }
        val link = item.link
        more.visibility = if (link.isNullOrEmpty()) View.GONE else View.VISIBLE
        more.setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link))) }
    }

    companion object {
        private const val ARG_CHANNEL_ID = "RssItemScreen.ARG_CHANNEL_ID"
        private const val ARG_ITEM_ID = "RssItemScreen.ARG_ITEM_ID"

        @JvmStatic
        fun newInstance(channelId: String?, item: RssItem): RssItemScreen = RssItemScreen().apply {
            arguments = Bundle().apply {
                putString(ARG_CHANNEL_ID, channelId)
                putString(ARG_ITEM_ID, item.id)
            }
        }
    }
}
