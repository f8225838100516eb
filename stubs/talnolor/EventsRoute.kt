// Route /events of the stand-in server (http://127.0.0.1:8088/): stands in for the events feed the
// events screen reads (configuration key EVENTS_URL). It answers `GET /events?date=yyyyMMdd` with the
// event groups and the events of that day, worked out from the data file stubs/data/events.json
// (weekly events by ISO weekday, dated events by their first and last day).
package talnolor

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.io.File
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

class EventsRoute(private val dataFile: File = File("stubs/data/events.json")) : HttpHandler {

    override fun handle(exchange: HttpExchange) {
        try {
            val date = query(exchange)["date"]?.let { runCatching { LocalDate.parse(it, DAY) }.getOrNull() }
            if (exchange.requestMethod != "GET" || date == null) {
                exchange.sendResponseHeaders(400, -1)
                return
            }
            val body = eventsOf(date).toString().toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.write(body)
        } finally {
            exchange.close()
        }
    }

    /** The events of the day, by time, and the groups that have any of them. */
    fun eventsOf(date: LocalDate): JsonObject {
        val data = Json.parseToJsonElement(dataFile.readText()).jsonObject
        val events = data.getValue("events").jsonArray.map { it.jsonObject }
            .filter { takesPlace(it, date) }
            .map { it to LocalTime.parse(it.getValue("time").jsonPrimitive.content) }
            .sortedBy { it.second }
        val groupIds = events.map { it.first.getValue("group").jsonPrimitive.content }.toSet()
        return buildJsonObject {
            put("groups", JsonArray(data.getValue("groups").jsonArray.filter {
                it.jsonObject.getValue("id").jsonPrimitive.content in groupIds
            }))
            put("events", buildJsonArray {
                for ((event, time) in events) {
                    add(buildJsonObject {
                        put("id", event.getValue("id"))
                        put("name", event.getValue("name"))
                        put("group", event.getValue("group"))
                        put("time", date.atTime(time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli())
                        put("location", event.getValue("location"))
                        event["image"]?.let { put("image", it) }
                    })
                }
            })
        }
    }

    private fun takesPlace(event: JsonObject, date: LocalDate): Boolean {
        event["weekdays"]?.let { days ->
            return days.jsonArray.any { it.jsonPrimitive.int == date.dayOfWeek.value }
        }
        val from = LocalDate.parse(event.getValue("from").jsonPrimitive.content, DAY)
        val to = LocalDate.parse(event.getValue("to").jsonPrimitive.content, DAY)
        return !date.isBefore(from) && !date.isAfter(to)
    }

    private fun query(exchange: HttpExchange): Map<String, String> =
        (exchange.requestURI.rawQuery ?: "").split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    companion object {
        private val DAY: DateTimeFormatter = DateTimeFormatter.BASIC_ISO_DATE
    }
}
