// Route /spf of the stand-in server (http://127.0.0.1:8088/): stands in for the mobility booking
// backend and its remote entitlement storage (configuration key SPF_URL). `GET /spf/entitlements
// ?deviceId=D` (optionally with `Authorization: Bearer T`) answers with the entitlements of device D
// and of the user of token T from the data file stubs/data/bookings.json; an unknown token is
// refused with 401. Each entitlement's status is worked out from its validity and the current time
// (VALID, EXPIRED) unless the data file marks it cancelled (CANCELLED); a ticket bought in the web
// shop (one with no booking) names its ticket page (loadURL), the page the shop hands to the app.
// The booking orders (scooter rides) of the data file's "orders": `GET /spf/orders/ID` (ID is an order
// id or the id of the entitlement it was booked as) answers the order with the operations its state
// allows now, `GET /spf/orders/ID/usage` its usage (state, times, price so far, vehicle), and
// `POST /spf/orders/ID/operations/OP` (PAUSE_USAGE, RESUME_USAGE, END_USAGE, START_USAGE, CANCEL; an
// optional JSON body with latitude/longitude where the ride ends) changes the order's state, which
// this route keeps in memory; an operation the state does not allow is refused with 409.
// The data file's dates are moved by as many days as today (UTC) is past its "day", so its tickets
// keep their validity relative to now.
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
import java.time.Instant
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.time.OffsetDateTime
import java.time.ZoneOffset

/** The booking data file with its dates moved to today (see above). */
internal fun readBookingData(file: File): JsonObject {
    val text = file.readText()
    val day = LocalDate.parse(Json.parseToJsonElement(text).jsonObject.getValue("day").jsonPrimitive.content)
    val shift = ChronoUnit.DAYS.between(day, LocalDate.now(ZoneOffset.UTC))
    return Json.parseToJsonElement(Regex("\\d{4}-\\d{2}-\\d{2}T[\\d:]+(Z|[+-]\\d{2}:\\d{2})")
        .replace(text) { OffsetDateTime.parse(it.value).plusDays(shift).toString() }).jsonObject
}

class BookingRoute(private val dataFile: File = File("stubs/data/bookings.json")) : HttpHandler {

    override fun handle(exchange: HttpExchange) {
        try {
            val path = exchange.requestURI.path.removePrefix("/spf").trim('/')
            val query = (exchange.requestURI.rawQuery ?: "").split('&').filter { '=' in it }
                .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
            val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
            val data = readBookingData(dataFile)
            val parts = path.split('/')
            val order = if (parts[0] == "orders" && parts.size >= 2) findOrder(data, parts[1]) else null
            val answer: JsonObject? = when {
                exchange.requestMethod == "GET" && path == "entitlements" -> entitlements(data, query["deviceId"], token)
                order == null -> null
                exchange.requestMethod == "GET" && parts.size == 2 -> orderJson(order)
                exchange.requestMethod == "GET" && parts.size == 3 && parts[2] == "usage" -> usageJson(order)
                exchange.requestMethod == "POST" && parts.size == 4 && parts[2] == "operations" ->
                    operate(order, parts[3], exchange.requestBody.readBytes().toString(Charsets.UTF_8))
                else -> null
            }
            when {
                answer == null -> exchange.sendResponseHeaders(404, -1)
                answer == REFUSED -> exchange.sendResponseHeaders(409, -1)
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
                    val page = if (e.str("bookingId") == null) mapOf("loadURL" to JsonPrimitive(TicketShopRoute.ticketUrl(e.str("id")))) else emptyMap()
                    add(JsonObject(e.filterKeys { it !in setOf("deviceId", "user", "cancelled") } + page +
                        ("entitlementStatus" to JsonPrimitive(status))))
                }
            })
        }
    }

    /** The state of an order's ride, kept while the server runs. */
    private class Ride(var status: String, val start: Instant?) {
        var end: Instant? = null
        var endLatitude: String? = null
        var endLongitude: String? = null
    }

    private val rides = HashMap<String, Ride>()

    /** The order [id] names: by its own id, or by the entitlement it was booked as (its id or booking id). */
    private fun findOrder(data: JsonObject, id: String): JsonObject? {
        val orders = data["orders"]?.jsonArray?.map { it.jsonObject } ?: return null
        val bookingId = data.getValue("entitlements").jsonArray.map { it.jsonObject }
            .firstOrNull { it.str("id") == id }?.str("bookingId")
        return orders.firstOrNull { it.str("id") == id || it.str("entitlementId") == id || it.str("id") == bookingId }
    }

    private fun ride(order: JsonObject): Ride = synchronized(rides) {
        rides.getOrPut(order.str("id")!!) {
            val status = order.str("status") ?: "ORDERED"
            val minutesAgo = order["startedMinutesAgo"]?.jsonPrimitive?.content?.toLong()
            Ride(status, if (status == "ORDERED" || minutesAgo == null) null else Instant.now().minusSeconds(minutesAgo * 60))
        }
    }

    /** What the order's state allows now. */
    private fun operations(status: String): List<String> = when (status) {
        "ORDERED" -> listOf("START_USAGE", "CANCEL")
        "IN_USE" -> listOf("PAUSE_USAGE", "END_USAGE")
        "PAUSED" -> listOf("RESUME_USAGE", "END_USAGE")
        else -> emptyList()
    }

    fun orderJson(order: JsonObject): JsonObject {
        val ride = ride(order)
        return buildJsonObject {
            put("id", JsonPrimitive(order.str("id")))
            put("entitlementId", JsonPrimitive(order.str("entitlementId")))
            put("status", JsonPrimitive(synchronized(rides) { ride.status }))
            put("tariff", JsonPrimitive(order.str("tariff")))
            put("hotline", JsonPrimitive(order.str("hotline")))
            put("operations", buildJsonArray { operations(synchronized(rides) { ride.status }).forEach { add(JsonPrimitive(it)) } })
            put("booking", buildJsonObject {
                put("entries", buildJsonArray {
                    add(buildJsonObject {
                        put("ticket", buildJsonObject {
                            put("productName", JsonPrimitive(order.str("productName")))
                            put("routeName", JsonPrimitive(order.str("msp")))
                        })
                    })
                })
            })
        }
    }

    /** The ride so far: the price is the unlock fee and each begun minute from start to end (or now). */
    fun usageJson(order: JsonObject): JsonObject = synchronized(rides) {
        val ride = ride(order)
        val start = ride.start
        val until = ride.end ?: Instant.now()
        val minutes = if (start == null) 0L else (until.epochSecond - start.epochSecond + 59) / 60
        val unlock = order["unlockFee"]?.jsonPrimitive?.content?.toLong() ?: 0L
        val perMinute = order["pricePerMinute"]?.jsonPrimitive?.content?.toLong() ?: 0L
        val price = buildJsonObject {
            put("amount", JsonPrimitive(if (start == null) 0L else unlock + perMinute * minutes))
            put("currency", JsonPrimitive(order.str("currency")))
        }
        buildJsonObject {
            put("status", JsonPrimitive(ride.status))
            put("productId", JsonPrimitive(order.str("productId")))
            put("text", JsonPrimitive(start?.let { "Ride started at " + it.atOffset(ZoneOffset.UTC).toLocalTime().withNano(0) + " UTC" }))
            put("secondaryText", JsonPrimitive(order.str("customer")))
            put("price", price)
            put("detail", buildJsonObject {
                put("type", JsonPrimitive("TIME_RANGE"))
                put("start", JsonPrimitive(start?.atOffset(ZoneOffset.UTC)?.toString()))
                put("end", JsonPrimitive(ride.end?.atOffset(ZoneOffset.UTC)?.toString()))
                put("priceData", price)
            })
            order["vehicle"]?.let { put("vehicle", it) }
        }
    }

    /** Runs [operation] on the order when its state allows it; [REFUSED] otherwise. */
    fun operate(order: JsonObject, operation: String, body: String): JsonObject = synchronized(rides) {
        val ride = ride(order)
        if (operation !in operations(ride.status)) return REFUSED
        ride.status = when (operation) {
            "START_USAGE", "RESUME_USAGE" -> "IN_USE"
            "PAUSE_USAGE" -> "PAUSED"
            "END_USAGE" -> "ENDED"
            else -> "CANCELED"
        }
        if (operation == "END_USAGE") {
            ride.end = Instant.now()
            val place = body.takeIf { it.isNotBlank() }?.let { Json.parseToJsonElement(it).jsonObject }
            ride.endLatitude = place?.str("latitude")
            ride.endLongitude = place?.str("longitude")
        }
        buildJsonObject { put("operation", JsonPrimitive(operation)) }
    }

    private fun JsonObject.str(key: String): String? = this[key]?.takeIf { it !is kotlinx.serialization.json.JsonNull }?.jsonPrimitive?.content

    companion object {
        private val REFUSED = JsonObject(mapOf("refused" to JsonPrimitive(true)))
    }
}
