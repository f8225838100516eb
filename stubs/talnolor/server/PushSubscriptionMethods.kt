package talnolor.server

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

/**
 * Stand-in for the push (subscription) part of the HCI timetable server: the methods
 * SubscrUserCreate, SubscrUserUpdate (a user's new messaging address), SubscrCreate, SubscrDelete,
 * SubscrSearch and SubscrStatus. It keeps the users
 * (with their messaging addresses) and their subscriptions in memory and answers from them.
 *
 * The stand-in timetable server mounts it: for a service request whose `meth` [handles], it calls
 * [answer] with the request's `req` and sends the returned object as that service result's `res`;
 * a [MethodError] becomes the service result's `err` / `errTxt`. [answerRequest] answers a whole
 * HCI request body made only of these methods.
 */
class PushSubscriptionMethods {

    class MethodError(val err: String, message: String) : Exception(message)

    class Subscription(
        val id: String,
        val userId: String,
        val type: String,
        val description: String,
        val request: JsonObject,
        var status: String = "ACTIVE",
        var pausedUntil: Long? = null
    )

    private val users = LinkedHashMap<String, String>()
    private val subscriptions = LinkedHashMap<String, Subscription>()
    private var nextUser = 1
    private var nextSubscription = 1

    fun handles(method: String): Boolean = method in METHODS

    /** The subscriptions the server now holds (for the start command's and tests' view of the server). */
    @Synchronized
    fun subscriptions(): List<Subscription> = subscriptions.values.toList()

    /** The messaging address (token) the user registered, or null. */
    @Synchronized
    fun address(userId: String): String? = users[userId]

    @Synchronized
    fun answer(method: String, req: JsonObject): JsonObject = when (method) {
        "SubscrUserCreate" -> {
            val address = address(req)
            val existing = users.entries.firstOrNull { it.value == address }?.key
            val userId = existing ?: "U${nextUser++}".also { users[it] = address }
            buildJsonObject { put("userId", userId) }
        }
        "SubscrUserUpdate" -> {
            val userId = user(req)
            users[userId] = address(req)
            buildJsonObject { put("userId", userId) }
        }
        "SubscrCreate" -> {
            val userId = user(req)
            val id = (nextSubscription++).toString()
            subscriptions[id] = Subscription(
                id, userId, string(req, "type"), req["description"]?.jsonPrimitive?.content ?: "", req
            )
            buildJsonObject {
                put("subscrId", id)
                put("status", "ACTIVE")
            }
        }
        "SubscrDelete" -> {
            val subscription = subscription(req)
            subscriptions.remove(subscription.id)
            buildJsonObject { put("result", buildJsonObject { put("resultCode", "OK") }) }
        }
        "SubscrSearch" -> {
            val userId = user(req)
            buildJsonObject {
                put("subscrL", buildJsonArray {
                    subscriptions.values.filter { it.userId == userId }.forEach { add(describe(it)) }
                })
            }
        }
        "SubscrStatus" -> {
            val subscription = subscription(req)
            val status = string(req, "status")
            if (status != "ACTIVE" && status != "PAUSED") {
                throw MethodError("PARAMETER", "unknown status $status")
            }
            subscription.status = status
            subscription.pausedUntil = if (status == "PAUSED") {
                (req["pausedUntil"] as? JsonPrimitive)?.longOrNull ?: throw MethodError("PARAMETER", "no pausedUntil")
            } else {
                null
            }
            describe(subscription)
        }
        else -> throw MethodError("METHOD_NA", "unknown method $method")
    }

    /** Answers an HCI request body (JSON) whose service requests are all subscription methods. */
    fun answerRequest(body: String): String {
        val request = Json.parseToJsonElement(body).jsonObject
        val frames = request["svcReqL"]?.jsonArray ?: JsonArray(emptyList())
        val results = buildJsonArray {
            for (frame in frames) {
                val method = frame.jsonObject.getValue("meth").jsonPrimitive.content
                add(buildJsonObject {
                    put("meth", method)
                    try {
                        put("res", answer(method, frame.jsonObject["req"]?.jsonObject ?: JsonObject(emptyMap())))
                        put("err", "OK")
                    } catch (e: MethodError) {
                        put("err", e.err)
                        put("errTxt", e.message)
                    }
                })
            }
        }
        return buildJsonObject {
            put("ver", request["ver"] ?: JsonNull)
            put("lang", request["lang"] ?: JsonNull)
            put("err", "OK")
            put("svcResL", results)
        }.toString()
    }

    private fun describe(subscription: Subscription): JsonObject = buildJsonObject {
        put("subscrId", subscription.id)
        put("type", subscription.type)
        put("description", subscription.description)
        put("status", subscription.status)
        put("pausedUntil", subscription.pausedUntil)
    }

    private fun string(req: JsonObject, key: String): String =
        (req[key] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content ?: throw MethodError("PARAMETER", "no $key")

    private fun address(req: JsonObject): String =
        req["channels"]?.jsonArray?.firstOrNull()?.jsonObject?.get("address")?.jsonPrimitive?.content
            ?: throw MethodError("PARAMETER", "no channel address")

    private fun user(req: JsonObject): String {
        val userId = string(req, "userId")
        if (userId !in users) throw MethodError("SUBSCR_USER_UNKNOWN", "unknown user $userId")
        return userId
    }

    private fun subscription(req: JsonObject): Subscription {
        val userId = user(req)
        val subscription = subscriptions[string(req, "subscrId")]
        if (subscription == null || subscription.userId != userId) {
            throw MethodError("SUBSCR_UNKNOWN", "unknown subscription")
        }
        return subscription
    }

    companion object {
        val METHODS = setOf("SubscrUserCreate", "SubscrUserUpdate", "SubscrCreate", "SubscrDelete", "SubscrSearch", "SubscrStatus")
    }
}
