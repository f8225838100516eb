/*
 * Shows one news channel as a horizontal row inflated from haf_view_news_feed. setChannel fills
 * the title, the description, the unread badge and the push button from the channel. A tap on the
 * push button calls the listener set by setPushClickListener with the shown channel and the key
 * set by setPushTrackingKey. The badge and description views are looked up lazily and may be null;
 * their updates are then skipped.
 */
package de.talnolor.ui.news.view

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.data.rss.RssChannel
import talnolor.BadgeViewProvider
import talnolor.DescriptionViewProvider

/** One news channel in the overview: name, description, count of unread items and its push button. */
class NewsFeedView(context: Context) : LinearLayout(context) {

    /**
     * Null until the first setChannel, so a push tap before that does nothing.
     */
    var channel: RssChannel? = null
        private set

    private var pushClickListener: ((RssChannel, String) -> Unit)? = null
    /**
     * Sent with each push tap; it stays empty until setPushTrackingKey is called.
     */
    private var pushTrackingKey: String = ""
    private val badgeView by lazy<View?>(BadgeViewProvider(this))
    private val descriptionView by lazy<TextView?>(DescriptionViewProvider(this))
    private val titleView: TextView
    private val pushButton: View

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.haf_view_news_feed, this)
        titleView = requireViewById(R.id.news_feed_view_title)
        pushButton = requireViewById(R.id.news_feed_view_push)
        pushButton.setOnClickListener { channel?.let { pushClickListener?.invoke(it, pushTrackingKey) } }
    }

    /** Shows the channel; [unreadCount] is the number of its items not read yet. */
    fun setChannel(channel: RssChannel, unreadCount: Int) {
        this.channel = channel
        titleView.text = channel.name
        val description = channel.description
        // The description may hold HTML, which is parsed and flattened to plain text so tags don't
        // show. A null or empty description clears the text and hides the view.
        descriptionView?.text = if (description.isNullOrEmpty()) null else Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY).toString()
        descriptionView?.visibility = if (description.isNullOrEmpty()) View.GONE else View.VISIBLE
        (badgeView as? TextView)?.text = unreadCount.toString()
        // A count of zero or less hides the badge, even though its text is still set.
        badgeView?.visibility = if (unreadCount > 0) View.VISIBLE else View.GONE
        pushButton.visibility = if (channel.subscribable) View.VISIBLE else View.GONE
        // The selected state marks an existing subscription and is set even while the button is
        // hidden.
        pushButton.isSelected = channel.hasSubscribed
    }

    fun setPushClickListener(listener: (RssChannel, String) -> Unit) {
        pushClickListener = listener
    }

    fun setPushTrackingKey(key: String) {
        pushTrackingKey = key
    }
}
