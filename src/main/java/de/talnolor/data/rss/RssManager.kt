package de.talnolor.data.rss

import android.content.Context

/**
 * The news channels' keeper: the repository with the channels and their items, the push ids of
 * the channels whose push is switched on here, and the reload of a channel when a push says it changed.
 */
class RssManager private constructor() {

    val repository: RssRepository
        get() = RssRepository.instance

    /** The push ids of the channels whose push is switched on here. */
    val pushStore: Set<String>
        get() = repository.rssChannels.value.orEmpty().filter { it.hasSubscribed }.map { it.pushId }.toSet()

    /** Loads the channel's feed anew (with the other configured feeds). */
    suspend fun updateChannel(ctx: Context, channel: RssChannel) {
        repository.load(ctx)
    }

    companion object {
        @JvmStatic
        val instance: RssManager by lazy { RssManager() }
    }
}
