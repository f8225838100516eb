package de.talnolor.data.rss

/** A news channel with its items, newest first. */
class RssChannelWithItems(val channel: RssChannel, val items: List<RssItem>)
