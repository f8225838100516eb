package de.talnolor.data.rss

import android.content.Context
import de.talnolor.common.R
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.utils.AppUtils
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import talnolor.HCIRequest
import talnolor.HCIServiceRequestFrame
import talnolor.HciClientParent
import talnolor.HciRequestExecutor
import talnolor.HciResponseHandler
import talnolor.PreferencesProvider
import talnolor.RequestError
import talnolor.RequestErrorException

/**
 * The push switch of a news channel: a subscription of type RSS (with the channel's push id) on the
 * push server's HCI subscription methods. The server's subscription id is kept by channel id.
 */
object RssPushSubscription {
    private const val STORE = "rss_push"

    /** Whether the channel's push is switched on here. */
    @JvmStatic
    fun isSubscribed(channelId: String): Boolean = PreferencesProvider.getStore(STORE).contains(channelId)

    /**
     * Switches the channel's push: subscribes it on the server when it is off, deletes the
     * subscription when it is on. With [forceRefresh] the channels are posted anew for the screens.
     */
    @JvmStatic
    suspend fun subscribe(context: Context, channel: RssChannel, forceRefresh: Boolean) = withContext(Dispatchers.IO) {
        val store = PreferencesProvider.getStore(STORE)
        val userId = PushRegistrationHandler.getInstance().requireUserId(context)
        val subscriptionId = store.get(channel.id)
        if (subscriptionId != null) {
            call(context, "SubscrDelete", buildJsonObject {
                put("userId", userId)
                put("subscrId", subscriptionId)
            })
            store.remove(channel.id)
            channel.hasSubscribed = false
        } else {
            val res = call(context, "SubscrCreate", buildJsonObject {
                put("userId", userId)
                put("type", "RSS")
                put("description", channel.name)
                put("rssId", channel.pushId)
            })
            store.put(channel.id, res.getValue("subscrId").jsonPrimitive.content)
            channel.hasSubscribed = true
        }
        if (forceRefresh) {
            RssRepository.instance.refreshChannels()
        }
    }

    private suspend fun call(context: Context, method: String, req: JsonObject): JsonObject {
        val session = HciClientParent(
            AppUtils.getHciVersion(),
            context.resources.getString(R.string.haf_config_language_key3),
            HciInterfaceAuthentication("AID", null),
            HciInterfaceConfiguration(null),
            HciInterfaceClient(context.packageName, "AND", "Talnolor", null)
        )
        val request = HCIRequest(
            ver = session.version,
            lang = session.language,
            auth = session.authentication,
            client = session.client,
            ext = session.configuration.ext,
            svcReqL = listOf(HCIServiceRequestFrame(method, req))
        )
        val frame = HciRequestExecutor(context).execute(request).svcResL.firstOrNull()
            ?: throw RequestErrorException(RequestError.ErrorCode.NO_RESPONSE, method)
        if (frame.err != HciResponseHandler.OK) {
            throw RequestErrorException(HciResponseHandler.errorCode(frame.err), frame.errTxt)
        }
        return frame.res?.jsonObject ?: JsonObject(emptyMap())
    }
}
