/*
 * Subscribes to push for one RSS channel, then runs the optional callback only after the
 * suspending subscribe call returns normally.
 */
package talnolor

import android.content.Context
import de.talnolor.data.rss.RssChannel
import de.talnolor.data.rss.RssPushSubscription

class RssPushSubscribe(
    private val channel: RssChannel,
    private val context: Context,
    private val forceRefresh: Boolean,
    private val callback: Runnable?
) {
    suspend operator fun invoke() {
        RssPushSubscription.subscribe(context, channel, forceRefresh)
        callback?.run()
    }
}
