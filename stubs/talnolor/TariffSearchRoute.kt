// The tariff search (HCI method TariffSearch) of the stand-in server (http://127.0.0.1:8088/hci):
// stands in for the timetable server's fare calculation. The fares are worked out from the
// stand-in network (stubs/de/talnolor/standin/network.json) and the fare table
// stubs/data/tariffs.json: the zones travelled follow from the straight distance between the two
// stops (one zone per `zoneKm`, at most `maxZones`); each fare set's price is its base price plus
// one step per zone after the first, for each traveller, in 2nd class and (by `firstClassPercent`)
// in 1st class; a fare set with a `link` (a page of the stand-in's /web/) links each fare to that
// page for its traveller, class and zones; one with a `content` links each fare to that page (what the
// ticket covers) for its two stops and zones. The server's HCI dispatch calls [answer] for a method it [handles].
// The planner attaches the [fares] between a trip's end stops to each trip it finds.
package talnolor

import de.talnolor.standin.HciError
import de.talnolor.standin.Network
import de.talnolor.standin.Station
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.io.File
import kotlin.math.ceil

class TariffSearchRoute(private val network: () -> Network, private val dataFile: File = File("stubs/data/tariffs.json")) {

    fun handles(method: String): Boolean = method == "TariffSearch"

    /** The TariffSearch result for one request. */
    fun answer(method: String, req: JsonObject): JsonObject {
        val json = HciRequestExecutor.json
        val request = json.decodeFromJsonElement(TariffSearchRequest.serializer(), req)
        val net = network()
        val from = request.depLoc?.let { net.resolve(it) } ?: throw HciError("H890", "TariffSearch without a known start")
        val to = request.arrLoc?.let { net.resolve(it) } ?: throw HciError("H890", "TariffSearch without a known destination")
        if (from.id == to.id) throw HciError("H895", "start and destination are the same stop")
        return json.encodeToJsonElement(TariffResult.serializer(), fares(from, to)).jsonObject
    }

    /** The fares between two stops of the network (also attached to each trip the planner finds). */
    fun fares(from: Station, to: Station): TariffResult {
        val net = network()
        val table = Json.parseToJsonElement(dataFile.readText()).jsonObject
        val km = net.distance(from.latE6, from.lonE6, to) / 1000.0
        val zones = ceil(km / table.getValue("zoneKm").jsonPrimitive.double).toInt().coerceIn(1, table.getValue("maxZones").jsonPrimitive.int)
        val currency = table.getValue("currency").jsonPrimitive.content
        val firstClass = table.getValue("firstClassPercent").jsonPrimitive.int
        val travellers = table.getValue("travellers").jsonArray.map { it.jsonPrimitive.content }
        val classes = table.getValue("classes").jsonArray.map { it.jsonPrimitive.content }
        val sets = table.getValue("fareSets").jsonArray.map { it.jsonObject }.map { set ->
            val base = set.getValue("base").jsonObject
            val step = set.getValue("perZone").jsonObject
            val link = set["link"]?.jsonObject
            val content = set["content"]?.jsonObject
            HciFareSet(set.getValue("name").jsonPrimitive.content, "${set["desc"]?.jsonPrimitive?.content}, $zones zone(s)",
                travellers.flatMap { t ->
                    val second = base.getValue(t).jsonPrimitive.int + (zones - 1) * step.getValue(t).jsonPrimitive.int
                    classes.map { c ->
                        val price = if (c == "1") (second * firstClass + 50) / 100 else second
                        HciFare("${t.lowercase().replaceFirstChar { it.uppercase() }}, class $c", "${from.name} - ${to.name}", price, currency,
                            mapOf("TRAVELLER" to t, "CLASS" to c),
                            link?.let {
                                de.talnolor.data.TariffExternalLink(it.getValue("text").jsonPrimitive.content, null,
                                    "${de.talnolor.standin.StandInServer.URL}web/${it.getValue("page").jsonPrimitive.content}?traveller=$t&class=$c&zones=$zones")
                            },
                            content?.let {
                                de.talnolor.data.TariffExternalLink(it.getValue("text").jsonPrimitive.content, null,
                                    "${de.talnolor.standin.StandInServer.URL}web/${it.getValue("page").jsonPrimitive.content}?from=${from.id}&to=${to.id}&zones=$zones")
                            })
                    }
                })
        }
        return TariffResult(listOf(TariffResultSection(de.talnolor.data.TariffProductData().apply { tariffData = HciTariffData(sets) })))
    }
}
