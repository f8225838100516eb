package talnolor

import de.talnolor.data.rss.RssChannel

/** A row of the news overview: the channel and how many of its items are unread. */
data class NewsFeedContent(val channel: RssChannel, val channelState: Int)
