/*
 * Dialog click handler that, for a channel with a non-empty push id, tracks a news event and
 * subscribes to the channel's push messages within the fragment's lifecycle scope; other channels
 * are ignored.
 */
package talnolor

import android.content.DialogInterface
import de.talnolor.data.rss.RssChannel
import de.talnolor.utils.TrackingUtils
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class RssChannelClickListener(private val fragment: SubscriptionsFragment, private val channel: RssChannel) : DialogInterface.OnClickListener{

    override fun onClick(dialog: DialogInterface?, which: Int) {
        if(channel.pushId.length > 0) {
            TrackingUtils.trackNewsEvent(4)

            // Requires the fragment to have a context at click time; it is captured before the
            // coroutine is launched.
            val context = fragment.context!!
            fragment.lifecycleScope.launch { RssPushSubscribe(channel, context, true, SubscriptionCallback(1, fragment))() }
        }
    }

}
