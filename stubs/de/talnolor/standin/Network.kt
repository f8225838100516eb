// Part of the stand-in for the timetable backend (see StandInServer): the made-up network of
// network.json (stations with coordinates, lines with their stops, running times, headways and
// whether their journeys take alerts),
// web pages and news, and the trips each line runs on a day.
package de.talnolor.standin

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import talnolor.HciCoord
import talnolor.HciLocation
import talnolor.HciLocationType
import talnolor.HciProduct
import java.io.File
import kotlin.math.cos
import kotlin.math.sqrt

class Station(val id: String, val name: String, val latE6: Int, val lonE6: Int)

/** [alerts]: whether a journey alarm can be set on its journeys (false in network.json: no). */
class Line(val name: String, val cat: String, val cls: Int, val stops: List<Station>, val offsets: List<Int>,
           val first: Int, val every: Int, val last: Int, val alerts: Boolean)

class News(val id: String, val title: String, val text: String, val date: String)

/** One run of [line] in direction [dir] (0: as listed, 1: back) starting at minute [start] of [date]. */
class Trip(val line: Line, val dir: Int, val start: Int, val date: String) {
    val stops: List<Station> = if (dir == 0) line.stops else line.stops.reversed()
    val times: List<Int> = if (dir == 0) line.offsets.map { start + it } else line.offsets.reversed().map { start + line.offsets.last() - it }
    val jid: String get() = "${line.name}~$dir~$start~$date"

    /** The platform of its stop [k]: rail and tram lines use platform 1 outward and 2 back, buses none. */
    fun platform(k: Int): String? = if (line.cat == "Bus") null else (dir + 1).toString()
}

class Network(val stations: List<Station>, val lines: List<Line>, val pages: Map<String, Pair<String, String>>, val news: List<News>) {

    fun station(id: String?): Station? = stations.firstOrNull { it.id == id }

    /** Stations whose name holds [input] (case and spaces aside); names starting with it come first. */
    fun match(input: String): List<Station> {
        val key = input.trim().lowercase().replace("?", "")
        if (key.isEmpty()) return emptyList()
        return stations.filter { it.name.lowercase().contains(key) }
            .sortedWith(compareBy({ !it.name.lowercase().startsWith(key) }, { it.name }))
    }

    /** Stations within [maxDist] metres of a point, nearest first. */
    fun nearby(latE6: Int, lonE6: Int, maxDist: Int): List<Station> =
        stations.map { it to distance(latE6, lonE6, it) }.filter { it.second <= maxDist }.sortedBy { it.second }.map { it.first }

    fun distance(latE6: Int, lonE6: Int, s: Station): Double {
        val dy = (s.latE6 - latE6) / 1e6 * 111_320.0
        val dx = (s.lonE6 - lonE6) / 1e6 * 111_320.0 * cos(Math.toRadians(latE6 / 1e6))
        return sqrt(dx * dx + dy * dy)
    }

    /** The station an HCI location names: by station number, by the L= of its id, by name or nearest to its coordinate. */
    fun resolve(loc: HciLocation): Station? {
        station(loc.stationNumber)?.let { return it }
        loc.remoteId?.let { lid -> Regex("@L=([^@]*)@").find(lid)?.let { m -> station(m.groupValues[1])?.let { return it } } }
        loc.name?.let { name -> stations.firstOrNull { it.name.equals(name.trim(), true) } ?: match(name).firstOrNull() }?.let { return it }
        return loc.coord?.let { c -> stations.minByOrNull { distance(c.yCoordinate, c.xCoordinate, it) } }
    }

    fun toHci(s: Station) = HciLocation().apply {
        remoteId = "A=1@O=${s.name}@X=${s.lonE6}@Y=${s.latE6}@L=${s.id}@"
        name = s.name
        type = HciLocationType.S
        coord = HciCoord(s.lonE6, s.latE6)
        stationNumber = s.id
    }

    fun product(line: Line) = HciProduct(line.name, line.cat, line.cls)

    /** Every trip run on [date] (yyyyMMdd). */
    fun trips(date: String): List<Trip> = lines.flatMap { line ->
        (line.first..line.last step line.every).flatMap { start -> listOf(Trip(line, 0, start, date), Trip(line, 1, start, date)) }
    }

    fun trip(jid: String): Trip? {
        val p = jid.split('~')
        if (p.size != 4) return null
        val line = lines.firstOrNull { it.name == p[0] } ?: return null
        return Trip(line, p[1].toInt(), p[2].toInt(), p[3])
    }

    companion object {
        private fun minutes(hhmm: String): Int = hhmm.substring(0, 2).toInt() * 60 + hhmm.substring(3, 5).toInt()

        fun load(file: File): Network {
            val root = Json.parseToJsonElement(file.readText()).jsonObject
            val stations = root["stations"]!!.list().map {
                Station(it.str("id")!!, it.str("name")!!, (it.str("lat")!!.toDouble() * 1e6).toInt(), (it.str("lon")!!.toDouble() * 1e6).toInt())
            }
            val lines = root["lines"]!!.list().map { l ->
                val stops = l["stops"]!!.list()
                Line(l.str("name")!!, l.str("cat")!!, l["cls"]!!.jsonPrimitive.int,
                    stops.map { s -> stations.first { it.id == s.str("id") } }, stops.map { it["min"]!!.jsonPrimitive.int },
                    minutes(l.str("first")!!), l["every"]!!.jsonPrimitive.int, minutes(l.str("last")!!), l["alerts"]?.jsonPrimitive?.boolean ?: true)
            }
            val pages = root["pages"]!!.jsonObject.mapValues { (_, p) -> p.jsonObject.str("title")!! to p.jsonObject.str("text")!! }
            val news = root["news"]!!.jsonArray.map { it.jsonObject }.map { News(it.str("id")!!, it.str("title")!!, it.str("text")!!, it.str("date")!!) }
            return Network(stations, lines, pages, news)
        }
    }
}
