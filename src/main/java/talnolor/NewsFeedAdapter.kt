/*
 * Shows news channels in a RecyclerView list, one NewsFeedView per entry, with item changes
 * computed by NewsDiffCallback. Views are created in code rather than inflated, and each gets the
 * push-click callback passed to the adapter. Binding copies the entry's channel and channel state
 * into the view.
 */
package talnolor

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.rss.RssChannel
import de.talnolor.ui.news.view.NewsFeedView
import de.talnolor.utils.Bindable

class NewsFeedAdapter(
    private val talnolorViewNavigation: TalnolorViewNavigator,
    private val onPushClick: (RssChannel, String) -> Unit
) : ListAdapter<NewsFeedContent, NewsFeedAdapter.NewsFeedViewHolder>(NewsDiffCallback()) {

    /**
     * Holds one NewsFeedView and attaches its click listener and push tracking key once, when the
     * holder is created.
     */
    class NewsFeedViewHolder(
        internal val newsFeedView: NewsFeedView,
        internal val talnolorViewNavigation: TalnolorViewNavigator
    ) : RecyclerView.ViewHolder(newsFeedView), Bindable<Any?> {
        init {
            newsFeedView.setOnClickListener(NewsFeedClickListener(1, this));
            newsFeedView.setPushTrackingKey("newsfeed-overview-push-pressed");
        }

        /**
         * The cast throws for null or for any value that is not NewsFeedContent.
         */
        override fun bind(data: Any?) {
            val content = data as NewsFeedContent
            newsFeedView.setChannel(
                content.channel,
                content.channelState
            )
        }
    }

    /**
     * Sets the channel on the view directly, doing the same work as the holder's bind.
     */
    override fun onBindViewHolder(viewHolder: NewsFeedViewHolder, i: Int) {
        val newsContent = getItem(i)

        viewHolder.newsFeedView.setChannel(
            newsContent.channel,
            newsContent.channelState
        )

    }

    /**
     * The view type is ignored; every row is full width with wrapped height and a selectable
     * background.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): NewsFeedViewHolder {
        val newsFeedView = NewsFeedView(viewGroup.context)
        newsFeedView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        newsFeedView.setBackgroundResource(R.drawable.haf_selectable_item_background)
        // The push listener is set once per created view, so rebinding a recycled view keeps the
        // same callback.
        newsFeedView.setPushClickListener(onPushClick)
        return NewsFeedViewHolder(newsFeedView, talnolorViewNavigation)
    }

}
