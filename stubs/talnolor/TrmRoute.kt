// Route /trm of the stand-in server (http://127.0.0.1:8088/): stands in for the campaign content
// service the TRM banners and popups come from (configuration key TRM_URL). `GET /trm?position=P`
// answers with the campaigns of the data file stubs/data/trm-campaigns.json placed at P; a campaign
// with an area is given only for a point (lat, lon) or a route point (route=lat,lon;...) inside it.
// Without a position it answers with all campaigns.
package talnolor

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.io.File
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class TrmRoute(private val dataFile: File = File("stubs/data/trm-campaigns.json")) : HttpHandler {

    override fun handle(exchange: HttpExchange) {
        try {
            val query = (exchange.requestURI.rawQuery ?: "").split('&').filter { '=' in it }
                .associate { it.substringBefore('=') to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") }
            val body = campaigns(query).toString().toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.write(body)
        } finally {
            exchange.close()
        }
    }

    fun campaigns(query: Map<String, String>): JsonObject {
        val points = ArrayList<Pair<Double, Double>>()
        val lat = query["lat"]?.toDoubleOrNull()
        val lon = query["lon"]?.toDoubleOrNull()
        if (lat != null && lon != null) points += lat to lon
        query["route"]?.split(';')?.forEach { p ->
            val parts = p.split(',').mapNotNull { it.toDoubleOrNull() }
            if (parts.size == 2) points += parts[0] to parts[1]
        }
        val position = query["position"]
        val all = Json.parseToJsonElement(dataFile.readText()).jsonObject.getValue("campaigns").jsonArray.map { it.jsonObject }
        val chosen = if (position == null) all else all.filter { c ->
            c.getValue("positions").jsonArray.any { it.jsonPrimitive.content == position } && inArea(c["area"]?.jsonObject, points)
        }
        return buildJsonObject { put("campaigns", JsonArray(chosen)) }
    }

    private fun inArea(area: JsonObject?, points: List<Pair<Double, Double>>): Boolean {
        if (area == null) return true
        val lat = area.getValue("lat").jsonPrimitive.double
        val lon = area.getValue("lon").jsonPrimitive.double
        val radius = area.getValue("radius").jsonPrimitive.double
        return points.any { distance(lat, lon, it.first, it.second) <= radius }
    }

    /** Metres between two points (haversine). */
    private fun distance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val r = Math.toRadians(1.0)
        val h = sin((lat2 - lat1) * r / 2).pow(2) + cos(lat1 * r) * cos(lat2 * r) * sin((lon2 - lon1) * r / 2).pow(2)
        return 2 * 6371000.0 * asin(sqrt(h))
    }
}
