package de.talnolor.data.rss

/** What a load of the news feeds is doing: running, done, or failed for a channel. */
sealed class RssEvent {
    object Loading : RssEvent()
    object Loaded : RssEvent()
    class Error(val channel: RssChannel?, val exception: Exception) : RssEvent()
}
