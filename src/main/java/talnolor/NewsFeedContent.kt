package talnolor

import de.talnolor.data.rss.RssChannel

/** A row of the news overview: the channel, how many of its items are unread and whether its push is on. */
data class NewsFeedContent(val channel: RssChannel, val channelState: Int, val subscribed: Boolean = channel.hasSubscribed)
