package de.talnolor.data.rss

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import talnolor.PreferencesProvider
import talnolor.PushGcmRegistration
import talnolor.PushSubscriptionClient

/**
 * The push switch of a news channel: a subscription of type RSS (with the channel's push id) on the
 * push server's HCI subscription methods. The server's subscription id is kept by channel id.
 */
object RssPushSubscription {
    private const val STORE = "rss_push"

    /** Whether the channel's push is switched on here. */
    @JvmStatic
    fun isSubscribed(channelId: String): Boolean = PreferencesProvider.getStore(STORE).contains(channelId)

    /** The channel whose push subscription has this id on the server, or null. */
    @JvmStatic
    fun channelOf(subscriptionId: String): String? =
        PreferencesProvider.getStore(STORE).let { store -> store.keys().firstOrNull { store.get(it) == subscriptionId } }

    /**
     * Switches the channel's push: subscribes it on the server when it is off, deletes the
     * subscription when it is on. With [forceRefresh] the channels are posted anew for the screens.
     */
    @JvmStatic
    suspend fun subscribe(context: Context, channel: RssChannel, forceRefresh: Boolean) = withContext(Dispatchers.IO) {
        val store = PreferencesProvider.getStore(STORE)
        val userId = PushGcmRegistration.register(context)
        val subscriptionId = store.get(channel.id)
        if (subscriptionId != null) {
            PushSubscriptionClient(context).delete(userId, subscriptionId)
            store.remove(channel.id)
            channel.hasSubscribed = false
        } else {
            val res = PushSubscriptionClient(context).call("SubscrCreate", buildJsonObject {
                put("userId", userId)
                put("type", "RSS")
                put("description", channel.name)
                put("rssId", channel.pushId)
            })
            store.put(channel.id, res.getValue("subscrId").jsonPrimitive.content)
            channel.hasSubscribed = true
        }
        // the listed channel too, where the feeds were loaded anew since the tapped row was bound
        RssRepository.instance.getChannel(channel.id)?.hasSubscribed = channel.hasSubscribed
        if (forceRefresh) {
            RssRepository.instance.refresh()
        }
    }
}
