// Route /spf of the stand-in server (http://127.0.0.1:8088/): stands in for the mobility booking
// backend and its remote entitlement storage (configuration key SPF_URL). `GET /spf/entitlements
// ?deviceId=D` (optionally with `Authorization: Bearer T`) answers with the entitlements of device D
// and of the user of token T from the data file stubs/data/bookings.json; an unknown token is
// refused with 401. Each entitlement's status is worked out from its validity and the current time
// (VALID, EXPIRED) unless the data file marks it cancelled (CANCELLED).
package talnolor

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.io.File
import java.net.URLDecoder
import java.time.OffsetDateTime

class BookingRoute(private val dataFile: File = File("stubs/data/bookings.json")) : HttpHandler {

    override fun handle(exchange: HttpExchange) {
        try {
            val path = exchange.requestURI.path.removePrefix("/spf").trim('/')
            val query = (exchange.requestURI.rawQuery ?: "").split('&').filter { '=' in it }
                .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
            val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
            val data = Json.parseToJsonElement(dataFile.readText()).jsonObject
            val answer: JsonObject? = when {
                exchange.requestMethod == "GET" && path == "entitlements" -> entitlements(data, query["deviceId"], token)
                else -> null
            }
            when {
                answer == null -> exchange.sendResponseHeaders(404, -1)
                answer.isEmpty() -> exchange.sendResponseHeaders(401, -1)
                else -> {
                    val body = answer.toString().toByteArray(Charsets.UTF_8)
                    exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
                    exchange.sendResponseHeaders(200, body.size.toLong())
                    exchange.responseBody.write(body)
                }
            }
        } finally {
            exchange.close()
        }
    }

    /** The entitlements of [deviceId] and of the user of [token]; an empty object when the token is unknown. */
    fun entitlements(data: JsonObject, deviceId: String?, token: String?): JsonObject {
        if (token != null && data.getValue("users").jsonArray.none { it.jsonObject.str("token") == token }) {
            return JsonObject(emptyMap())
        }
        val now = OffsetDateTime.now()
        val mine = data.getValue("entitlements").jsonArray.map { it.jsonObject }.filter { e ->
            (deviceId != null && e.str("deviceId") == deviceId) || (token != null && e.str("user") == token)
        }
        return buildJsonObject {
            put("items", buildJsonArray {
                mine.forEach { e ->
                    val until = e.str("validUntil")?.let { OffsetDateTime.parse(it) }
                    val status = when {
                        e["cancelled"]?.jsonPrimitive?.boolean == true -> "CANCELLED"
                        until != null && until.isBefore(now) -> "EXPIRED"
                        else -> "VALID"
                    }
                    add(JsonObject(e.filterKeys { it !in setOf("deviceId", "user", "cancelled") } +
                        ("entitlementStatus" to JsonPrimitive(status))))
                }
            })
        }
    }

    private fun JsonObject.str(key: String): String? = this[key]?.jsonPrimitive?.content
}
