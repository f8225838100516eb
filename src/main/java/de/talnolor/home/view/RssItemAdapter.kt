/*
 * Binds news items to rows with bindNewsItem. Each holder's click listener is made once and reads
 * the holder's current item when tapped.
 */
package de.talnolor.home.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.rss.RssItem
import talnolor.HomeRssClickListener
import talnolor.RssItemClickHandler
import talnolor.bindNewsItem

/** The rows of the home screen's news module, one a news item; a tapped row goes to [itemClickListener]. */
class RssItemAdapter : RecyclerView.Adapter<RssItemAdapter.ViewHolder>() {

    /**
     * Setting items does not notify, so the caller must call notifyDataSetChanged, as
     * HomeModuleRssView does.
     */
    var items: List<RssItem> = emptyList()
    var itemClickListener: RssItemClickHandler? = null

    class ViewHolder(itemView: View, val adapter: RssItemAdapter) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set on every bind, before the row can be tapped.
         */
        lateinit var item: RssItem
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.haf_view_news_item, parent, false), this).also {
            // The listener receives the holder rather than an item, so it stays valid as the
            // holder is recycled.
            it.itemView.setOnClickListener(HomeRssClickListener(0, it))
        }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.item = items[position]
        holder.itemView.bindNewsItem(holder.item, null)
    }
}
