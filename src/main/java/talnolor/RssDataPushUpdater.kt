/*
 * Scans the view model's RSS channel list for entries whose channel push id equals pushId. For
 * each match, the channel is updated through the RSS manager only when its push store contains
 * pushId. The view model data is refreshed either way. An exception is printed and the scan moves
 * on to the next entry.
 */
package talnolor

import android.app.Application
import de.talnolor.data.rss.RssChannelEntry
import de.talnolor.data.rss.RssManager

class RssDataPushUpdater(
    private val viewModel: PushSubscriptionListViewModel,
    private val pushId: String
) {
    suspend fun updateRssDataByPush() {
        // Throws if the channel list has no value yet.
        val list = viewModel.rssChannels.value!! as List<RssChannelEntry>
        val it = list.iterator()
        while (it.hasNext()) {
            val entry: RssChannelEntry = it.next()
            if (pushId == entry.channel.pushId) {
                try {
                    val rssManager = RssManager.instance
                    val rssTariffManager =
                        rssManager.pushStore
                    val isNovaHashToken =
                        rssTariffManager.contains(pushId)
                    val myGetApplicationContext =
                        viewModel.getApplication<Application>()
                    if (isNovaHashToken) {
                        rssManager.updateChannel(myGetApplicationContext, entry.channel)
                    }
                    // Runs once per matching entry, so several matches cause several refreshes.
                    viewModel.updateData(false)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
