/*
 * Shows the items of the first channel listed in RSS_CHANNELS on the home screen. When created, it
 * starts a repository load if that channel is not there yet. While attached to a window, it
 * observes the repository's channel list and rebinds the title and rows on every post.
 */
package de.talnolor.home.view

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.rss.RssChannel
import de.talnolor.data.rss.RssRepository
import de.talnolor.tracking.Webbug
import kotlinx.coroutines.launch
import talnolor.ActivityHost
import talnolor.RssItemClickHandler

/** The home screen's news module: the items of the first configured news channel; a tapped item opens in full. */
class HomeModuleRssView(hostActivity: FragmentActivity, navigator: ActivityHost) : HomeModuleView(hostActivity, null, 0) {

    /**
     * Null when no channel is configured, and then the title and list stay empty.
     */
    val rssChannelId: String? = MainConfig.instance.getStringArray("RSS_CHANNELS", "").firstOrNull()
    private val adapter = RssItemAdapter()
    private val title: TextView
    /**
     * Every post of the channel list, including re-posts after read marks or image loads, redraws
     * the module.
     */
    private val channelsObserver = Observer<List<RssChannel>> { showItems() }

    init {
        inflateLayout(R.layout.haf_view_home_module_rss)
        title = requireViewById(R.id.home_module_rss_title)
        adapter.itemClickListener = RssItemClickHandler(this, navigator)
        requireViewById<RecyclerView>(R.id.home_module_rss_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@HomeModuleRssView.adapter
        }
        // The load runs in the activity's lifecycleScope, so it is cancelled with the activity,
        // and the observer picks up its result.
        if (RssRepository.instance.getChannel(rssChannelId) == null) {
            hostActivity.lifecycleScope.launch { RssRepository.instance.load(hostActivity.applicationContext) }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // observeForever ignores lifecycles, so only the removal on detach stops updates and keeps
        // the repository from holding this view.
        RssRepository.instance.rssChannels.observeForever(channelsObserver)
    }

    override fun onDetachedFromWindow() {
        RssRepository.instance.rssChannels.removeObserver(channelsObserver)
        super.onDetachedFromWindow()
    }

    /** An item of the module was tapped. */
    fun notifyItemClicked() {
        Webbug.trackEvent("homescreen-news-pressed")
    }

    private fun showItems() {
        val channel = RssRepository.instance.getChannel(rssChannelId)
        title.text = channel?.name
        // The items come newest first, straight from the repository.
        adapter.items = if (channel == null) emptyList() else RssRepository.instance.getItems(channel.id)
        adapter.notifyDataSetChanged()
    }
}
