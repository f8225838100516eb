/*
 * Wraps the push server's subscription methods as JSON service requests. Each public method builds
 * a request object and passes it to call, which wraps it in a one-frame request with a freshly
 * built session and returns that frame's result object. createUser and updateUser register the
 * messaging token as a single ANDROID channel; create, delete, search and setPause then act on
 * subscriptions under the user id createUser returned. Server errors reach callers as
 * RequestErrorException, and a result missing an expected key fails in getValue with
 * NoSuchElementException.
 */
package talnolor

import android.content.Context
import de.talnolor.common.R
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.PushAbo
import de.talnolor.data.RegionPushAbo
import de.talnolor.utils.AppUtils
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

/**
 * The push server's subscription methods of the HCI interface (SubscrUserCreate, SubscrUserUpdate, SubscrCreate,
 * SubscrDelete, SubscrSearch, SubscrStatus), sent as HCI requests to the HCI server.
 */
class PushSubscriptionClient(private val context: Context) {

    /** One subscription as the server holds it. */
    class ServerSubscription(val id: String, val status: String, val pausedUntil: Long?)

    /**
     * Built anew for every call, so the language string is read from the current resources each
     * time, and the client entry carries the app's package name.
     */
    private fun session(): HciClientParent = HciClientParent(
        AppUtils.getHciVersion(),
        context.resources.getString(R.string.haf_config_language_key3),
        HciInterfaceAuthentication("AID", null),
        HciInterfaceConfiguration(null),
        HciInterfaceClient(context.packageName, "AND", "Talnolor", null)
    )

    /** Sends one subscription method [method] with [req]; the server's result, or its error as a [RequestErrorException]. */
    suspend fun call(method: String, req: JsonObject): JsonObject {
        val session = session()
        /**
         * The request carries exactly one service frame, which is why only the first response
         * frame is read below.
         */
        val request = HCIRequest(
            ver = session.version,
            lang = session.language,
            auth = session.authentication,
            client = session.client,
            ext = session.configuration.ext,
            svcReqL = listOf(HCIServiceRequestFrame(method, req))
        )
        /**
         * An empty response list becomes a NO_RESPONSE error whose message is the method name, for
         * example "SubscrSearch".
         */
        val frame = HciRequestExecutor(context).execute(request).svcResL.firstOrNull()
            ?: throw RequestErrorException(RequestError.ErrorCode.NO_RESPONSE, method)
        /**
         * Any frame status other than OK is mapped to an error code and thrown with the server's
         * error text, so a failed frame's result is never returned.
         */
        if (frame.err != HciResponseHandler.OK) {
            throw RequestErrorException(HciResponseHandler.errorCode(frame.err), frame.errTxt)
        }
        /**
         * A frame without a result yields an empty object; delete and updateUser ignore the result
         * and still succeed, while getValue on an empty object would throw.
         */
        return frame.res?.jsonObject ?: JsonObject(emptyMap())
    }

    /** Registers the device's messaging token as a user of the push server; returns the user id. */
    suspend fun createUser(token: String): String {
        val res = call("SubscrUserCreate", buildJsonObject { channels(token) })
        // content gives the string without JSON quotes, whether the server sent the id as a string
        // or as a number.
        return res.getValue("userId").jsonPrimitive.content
    }

    /** Sends the device's new messaging token as the address of the known user. */
    suspend fun updateUser(userId: String, token: String) {
        call("SubscrUserUpdate", buildJsonObject {
            put("userId", userId)
            channels(token)
        })
    }

    /**
     * Shared by createUser and updateUser, so both send the same one-element array with ANDROID as
     * channelId and the token as address.
     */
    private fun JsonObjectBuilder.channels(token: String) =
        putJsonArray("channels") {
            add(buildJsonObject {
                put("channelId", "ANDROID")
                put("address", token)
            })
        }

    /** Creates the subscription of the abo on the server; returns its id there. */
    suspend fun create(userId: String, abo: PushAbo): String {
        // The fields common to every abo come first and the type's own fields after them; put with
        // a null value writes JSON null rather than leaving the key out.
        val res = call("SubscrCreate", buildJsonObject {
            put("userId", userId)
            put("type", abo.type)
            put("description", abo.description)
            put("weekdays", AboStringConverter.weekdaysToString(abo.selectedWeekdays))
            put("leadTime", abo.notifyLeadTime)
            put("delay", abo.notifyInitialDelay)
            put("noSound", abo.noSound)
            // An empty flag list is sent as an empty array.
            putJsonArray("monitorFlags") { abo.monitorFlags.forEach { add(JsonPrimitive(it)) } }
            putJsonArray("channels") { abo.subscribedChannelIds.forEach { add(JsonPrimitive(it)) } }
            // Used as a statement, so an abo of any other subtype is sent with only the common
            // fields.
            when (abo) {
                is ConnectionPushAbo -> {
                    put("checksum", abo.checksum)
                    put("checksumAnyDay", abo.checksumAnyDay)
                    // A connection abo without a connection sends ctxRecon as null.
                    put("ctxRecon", abo.connection?.reconstructionKey)
                }
                is IntervalPushAbo -> {
                    put("origin", abo.reqParams.origin?.name)
                    put("destination", abo.reqParams.targetLocation?.name)
                    put("intervalBegin", abo.intervalBegin?.timeMillis)
                    put("intervalEnd", abo.intervalEnd?.timeMillis)
                }
                is JourneyPushAbo -> {
                    put("departureStation", abo.journeyDepartureLocation?.name)
                    put("arrivalStation", abo.journeyArrivalLocation?.name)
                    put("departureTime", abo.journeyDepartureTime?.timeMillis)
                    put("arrivalTime", abo.journeyArrivalTime?.timeMillis)
                }
                is RegionPushAbo -> put("regionId", abo.regionId)
            }
        })
        return res.getValue("subscrId").jsonPrimitive.content
    }

    suspend fun delete(userId: String, subscriptionId: String) {
        call("SubscrDelete", buildJsonObject {
            put("userId", userId)
            put("subscrId", subscriptionId)
        })
    }

    /** The user's subscriptions on the server. */
    suspend fun search(userId: String): List<ServerSubscription> {
        val res = call("SubscrSearch", buildJsonObject { put("userId", userId) })
        // A result without subscrL gives an empty list instead of failing; each element must be an
        // object.
        val list: JsonArray = res["subscrL"]?.jsonArray ?: JsonArray(emptyList())
        return list.map { it.jsonObject.toSubscription() }
    }

    /** Pauses the subscription until the given time (null: active again); returns it as the server now holds it. */
    suspend fun setPause(userId: String, subscriptionId: String, pausedUntil: Long?): ServerSubscription {
        val res = call("SubscrStatus", buildJsonObject {
            put("userId", userId)
            put("subscrId", subscriptionId)
            // The status follows from pausedUntil: null sends ACTIVE with pausedUntil null, while
            // 5000 sends PAUSED with pausedUntil 5000.
            put("status", if (pausedUntil == null) "ACTIVE" else "PAUSED")
            put("pausedUntil", pausedUntil)
        })
        // The result here is a single subscription object, not a list.
        return res.toSubscription()
    }

    private fun JsonObject.toSubscription(): ServerSubscription {
        // JsonNull is a JsonPrimitive whose content is "null", hence the string check. An absent
        // key also gives null. A value of 5000, or the string "5000", gives 5000L, and a
        // non-numeric string throws in toLong.
        val until: JsonElement? = this["pausedUntil"]
        return ServerSubscription(
            getValue("subscrId").jsonPrimitive.content,
            getValue("status").jsonPrimitive.content,
            if (until is JsonPrimitive && until.content != "null") until.content.toLong() else null
        )
    }
}
