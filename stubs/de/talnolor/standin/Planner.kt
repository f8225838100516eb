// Part of the stand-in for the timetable backend (see StandInServer): the answers computed from the
// network: trip search (earliest arrival by a connection scan, with changes, through vias with their
// stays, passing no anti-via; after the day's last trip the next day's first; an arrival search gives the latest trips arriving in time; earlier/later by scroll
// context; each ride says whether it can be searched again with an earlier or later run), reconstruction, station board, journey details (with a running trip's position), journey match (train search) and the
// journeys running at a time (live map).
package de.talnolor.standin

import talnolor.HciCommon
import talnolor.HciConnection
import talnolor.HciConnectionRequest
import talnolor.HciJourney
import talnolor.HciSubscriptionState
import talnolor.HciSection
import talnolor.HciStop
import talnolor.JourneyDetailsRequest
import talnolor.JourneyDetailsResult
import talnolor.JourneyGeoPosRequest
import talnolor.JourneyGeoPosResult
import talnolor.HciCoord
import talnolor.SectionList
import talnolor.JourneyMatchRequest
import talnolor.JourneyMatchResult
import talnolor.ReconstructionRequest
import talnolor.SectionData
import talnolor.StationBoardRequest
import talnolor.StationBoardResult
import talnolor.TariffResult
import talnolor.TripSearchResult
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/** One ride: [trip] from its stop [from] to its stop [to] (indices). */
class Leg(val trip: Trip, val from: Int, val to: Int) {
    val dep: Int get() = trip.times[from]
    val arr: Int get() = trip.times[to]
}

class Planner(private val net: Network, private val fares: ((Station, Station) -> TariffResult)? = null) {
    private val locs = ArrayList<Station>()
    private val prods = ArrayList<Line>()

    private fun locX(s: Station) = locs.indexOf(s).let { if (it >= 0) it else { locs.add(s); locs.size - 1 } }
    private fun prodX(l: Line) = prods.indexOf(l).let { if (it >= 0) it else { prods.add(l); prods.size - 1 } }
    private fun common() = HciCommon(locs.map { net.toHci(it) }, prods.map { net.product(it) })

    fun search(req: HciConnectionRequest): TripSearchResult {
        val from = req.depLocL.firstOrNull() ?: throw HciError("REQUEST_INVALID", "no start")
        val to = req.arrLocL.firstOrNull() ?: throw HciError("REQUEST_INVALID", "no destination")
        val origin = net.resolve(from) ?: throw HciError("ONLINE_MATCH_FAILED", "unknown start ${from.name}")
        val dest = net.resolve(to) ?: throw HciError("ONLINE_MATCH_FAILED", "unknown destination ${to.name}")
        if (origin == dest) throw HciError("H890", "start and destination are the same")
        val vias = req.viaLocL.map { net.resolve(it.loc) ?: throw HciError("ONLINE_MATCH_FAILED", "unknown via ${it.loc.name}") }
        val stops = listOf(origin) + vias + dest
        val stays = req.viaLocL.map { it.min }
        val n = if (req.numberOfConnections > 0) req.numberOfConnections else 3
        val minChg = if (req.minChangeTime >= 0) req.minChangeTime else 2
        val classes = req.journeyFilters.firstOrNull { it.type.code == "PROD" }?.value?.toIntOrNull()
        val scr = req.ctxScr?.split('~')
        val date = scr?.get(1) ?: req.date ?: today()
        val avoid = req.antiViaLocL.map { net.resolve(it.loc) ?: throw HciError("ONLINE_MATCH_FAILED", "unknown anti-via ${it.loc.name}") }
        fun hopsOn(day: String) = hops(day, classes).filter { it.trip.stops[it.i] !in avoid && it.trip.stops[it.i + 1] !in avoid }
        val hops = hopsOn(date)
        val found = ArrayList<List<Leg>>()
        val time = req.time?.let { minutes(it) } ?: nowMinutes()
        if (scr != null && scr[0] == "B" || scr == null && !req.outFrwd) {
            // earlier trips: those leaving before the scroll context; an arrival search: the latest arriving by the time
            val limit = if (scr != null) scr[2].toInt() else time
            var t = maxOf(0, limit - 240)
            while (true) {
                val legs = route(hops, stops, stays, t, minChg, req.maxChanges) ?: break
                if (if (scr != null) legs.first().dep >= limit else legs.last().arr > limit) break
                found.add(legs)
                t = legs.first().dep + 1
            }
            while (found.size > n) found.removeAt(0)
        } else {
            var t = if (scr != null) scr[2].toInt() else time
            var dayHops = hops
            while (found.size < n) {
                val legs = route(dayHops, stops, stays, t, minChg, req.maxChanges)
                if (legs == null) {
                    // after the day's last trip: the next day's first trips
                    if (dayHops !== hops) break
                    dayHops = hopsOn(nextDay(date))
                    t = 0
                    continue
                }
                found.add(legs)
                t = legs.first().dep + 1
            }
        }
        if (found.isEmpty()) throw HciError(if (scr != null) "SCROLL_NOT_POSSIBLE" else "H890", "no trips from ${origin.name} to ${dest.name}")
        val cons = found.map { connection(it, it.first().trip.date) }
        return TripSearchResult(common(), cons, "B~${found.first().first().trip.date}~${found.first().first().dep}",
                "F~${found.last().first().trip.date}~${found.last().first().dep + 1}")
    }

    fun reconstruct(req: ReconstructionRequest): TripSearchResult {
        val legs = req.ctxRecon.split(';').map { part ->
            val p = part.split('@')
            // another day: the same journey (line, direction, start) on that day
            val jid = req.date?.let { p[0].substringBeforeLast('~') + "~" + it } ?: p[0]
            Leg(net.trip(jid) ?: throw HciError("SOT_RECONSTRUCTION_FAILED", "unknown journey ${p[0]}"), p[1].toInt(), p[2].toInt())
        }
        val con = connection(legs, legs.first().trip.date)
        return TripSearchResult(common(), listOf(con))
    }

    fun stationBoard(req: StationBoardRequest): StationBoardResult {
        val station = net.resolve(req.stbLoc) ?: throw HciError("ONLINE_MATCH_FAILED", "unknown station ${req.stbLoc.name}")
        val arrivals = req.type == "ARR"
        val date = req.date ?: today()
        val t = req.time?.let { minutes(it) } ?: nowMinutes()
        // a direction: only trips that go there after the station (come from there, for arrivals)
        val direction = req.dirLoc?.let { net.resolve(it) ?: throw HciError("ONLINE_MATCH_FAILED", "unknown station ${it.name}") }
        val entries = net.trips(date).flatMap { trip ->
            trip.stops.indices.filter { k -> trip.stops[k] == station && if (arrivals) k > 0 else k < trip.stops.size - 1 }
                .filter { k -> direction == null || trip.stops.indexOf(direction).let { d -> d >= 0 && if (arrivals) d < k else d > k } }
                .map { k -> trip to k }
        }.filter { (trip, k) -> trip.times[k] in t..t + req.dur }.sortedBy { (trip, k) -> trip.times[k] }.take(req.maxJny)
        if (entries.isEmpty()) throw HciError("H890", "no ${if (arrivals) "arrivals" else "departures"} at ${station.name}")
        val list = entries.map { (trip, k) ->
            journey(trip, 0, trip.stops.size - 1, arrivals).apply {
                stbStop = HciStop(locX(station), if (arrivals) time(trip.times[k]) else null, if (arrivals) null else time(trip.times[k]))
            }
        }
        return StationBoardResult(common(), if (arrivals) "ARR" else "DEP", list)
    }

    fun journeyDetails(req: JourneyDetailsRequest): JourneyDetailsResult {
        val trip = net.trip(req.jid) ?: throw HciError("REQUEST_INVALID", "unknown journey ${req.jid}")
        val jny = journey(trip, 0, trip.stops.size - 1, true)
        // a trip on its way now says where it is
        val now = LocalDateTime.now().let { it.hour * 60 + it.minute + it.second / 60.0 }
        if (now >= trip.times.first() && now < trip.times.last()) jny.position = positionAt(trip, now)
        return JourneyDetailsResult(common(), jny)
    }

    fun journeyMatch(req: JourneyMatchRequest): JourneyMatchResult {
        val input = req.input.replace(" ", "")
        val date = req.date ?: today()
        val t = req.time?.let { minutes(it) } ?: 0
        val trips = net.trips(date).filter { it.line.name.replace(" ", "").equals(input, true) && it.times.first() >= t }
            .sortedBy { it.times.first() }.take(req.maxJny)
        if (trips.isEmpty()) throw HciError("H890", "no journeys of ${req.input}")
        val list = trips.map { journey(it, 0, it.stops.size - 1, true) }
        return JourneyMatchResult(common(), list)
    }

    /**
     * The trips running at [JourneyGeoPosRequest.time] whose position lies in the rectangle: the
     * position between the last stop passed and the next one, worked out from the timetable, the
     * first, previous, next and last stop, and the times of all stops in ms after the requested time.
     */
    fun journeyGeoPos(req: JourneyGeoPosRequest): JourneyGeoPosResult {
        val date = req.date ?: today()
        val hhmmss = (req.time ?: "%02d%02d00".format(nowMinutes() / 60, nowMinutes() % 60)).padStart(6, '0')
        val t = minutes(hhmmss) + hhmmss.takeLast(2).toInt() / 60.0
        val ll = req.rect.lowerLeft
        val ur = req.rect.upperRight
        val running = net.trips(date).filter { t >= it.times.first() && t < it.times.last() }.mapNotNull { trip ->
            val k = trip.times.indexOfLast { it <= t }
            val pos = positionAt(trip, t)
            if (pos.yCoordinate !in ll.yCoordinate..ur.yCoordinate || pos.xCoordinate !in ll.xCoordinate..ur.xCoordinate) null else Triple(trip, k, pos)
        }.take(req.maxJny)
        val list = running.map { (trip, k, pos) ->
            journey(trip, 0, trip.stops.size - 1, false).apply {
                stopL = listOf(0, k, k + 1, trip.stops.size - 1).map { i ->
                    HciStop(locX(trip.stops[i]), if (i > 0) time(trip.times[i]) else null, if (i < trip.stops.size - 1) time(trip.times[i]) else null,
                        if (i > 0) trip.platform(i) else null, if (i < trip.stops.size - 1) trip.platform(i) else null)
                }
                position = pos
                heading = heading(trip.stops[k], trip.stops[k + 1])
                sectionList = SectionList(trip.stops.map { locX(it) }, trip.times.map { ((it - t) * 60_000).toInt() },
                    trip.stops.indices.map { i -> if (i == 0) -1 else heading(trip.stops[i - 1], trip.stops[i]) })
            }
        }
        return JourneyGeoPosResult(common(), list)
    }

    /** Where [trip] is at [t] (minutes of the day): between the last stop passed and the next, by the timetable. */
    private fun positionAt(trip: Trip, t: Double): HciCoord {
        val k = trip.times.indexOfLast { it <= t }
        val a = trip.stops[k]
        val b = trip.stops[k + 1]
        val f = (t - trip.times[k]) / (trip.times[k + 1] - trip.times[k])
        return HciCoord((a.lonE6 + (b.lonE6 - a.lonE6) * f).toInt(), (a.latE6 + (b.latE6 - a.latE6) * f).toInt())
    }

    /** Degrees clockwise from north, from [a] to [b]. */
    private fun heading(a: Station, b: Station): Int =
        ((Math.toDegrees(Math.atan2((b.lonE6 - a.lonE6) * Math.cos(Math.toRadians(a.latE6 / 1e6)), (b.latE6 - a.latE6).toDouble())) + 360) % 360).toInt()

    private class Hop(val trip: Trip, val i: Int) {
        val dep = trip.times[i]
        val arr = trip.times[i + 1]
    }

    private fun hops(date: String, classes: Int?): List<Hop> = net.trips(date)
        .filter { classes == null || it.line.cls and classes != 0 }
        .flatMap { trip -> (0 until trip.stops.size - 1).map { Hop(trip, it) } }
        .sortedBy { it.dep }

    /** The trip through [stops] in order, leaving the first at [t0] or later and staying [stays] minutes at each via. */
    private fun route(hops: List<Hop>, stops: List<Station>, stays: List<Int>, t0: Int, minChg: Int, maxChg: Int): List<Leg>? {
        val legs = ArrayList<Leg>()
        var t = t0
        for (k in 0 until stops.size - 1) {
            val part = earliest(hops, stops[k], stops[k + 1], t, minChg, maxChg) ?: return null
            legs.addAll(part)
            if (k < stays.size) t = part.last().arr + maxOf(stays[k], minChg)
        }
        return legs
    }

    /** The trip that reaches [dest] first when leaving [origin] at [t0] or later (connection scan). */
    private fun earliest(hops: List<Hop>, origin: Station, dest: Station, t0: Int, minChg: Int, maxChg: Int): List<Leg>? {
        val arrival = HashMap<Station, Int>().apply { put(origin, t0) }
        val reachedBy = HashMap<Station, Leg>()
        val changes = HashMap<Station, Int>().apply { put(origin, -1) }
        val boarded = HashMap<String, Int>()
        for (h in hops) {
            if (h.dep < t0) continue
            if (arrival[dest]?.let { h.dep >= it } == true) break
            val from = h.trip.stops[h.i]
            val to = h.trip.stops[h.i + 1]
            if (!boarded.containsKey(h.trip.jid)) {
                val a = arrival[from] ?: continue
                val chg = changes[from]!! + 1
                if (h.dep < a + (if (reachedBy.containsKey(from)) minChg else 0) || (maxChg >= 0 && chg > maxChg)) continue
                boarded[h.trip.jid] = h.i
            }
            val board = boarded[h.trip.jid]!!
            if (to != origin && h.arr < (arrival[to] ?: Int.MAX_VALUE)) {
                arrival[to] = h.arr
                reachedBy[to] = Leg(h.trip, board, h.i + 1)
                changes[to] = changes[h.trip.stops[board]]!! + 1
            }
        }
        val legs = ArrayList<Leg>()
        var at = dest
        while (at != origin) {
            val leg = reachedBy[at] ?: return null
            legs.add(0, leg)
            at = leg.trip.stops[leg.from]
        }
        return legs
    }

    private fun connection(legs: List<Leg>, date: String): HciConnection {
        val first = legs.first()
        val last = legs.last()
        val trips = net.trips(date)
        val sections = legs.map { leg ->
            // splittable: another run of the line leaves the ride's first stop earlier (B) or later (F) that day
            val runs = trips.filter { it.line == leg.trip.line && it.dir == leg.trip.dir }.map { it.times[leg.from] }
            HciSection("JNY", HciStop(locX(leg.trip.stops[leg.from]), dTimeS = time(leg.dep)),
                    HciStop(locX(leg.trip.stops[leg.to]), aTimeS = time(leg.arr)), journey(leg.trip, leg.from, leg.to, true),
                    runs.any { it < leg.dep }, runs.any { it > leg.dep })
        }
        return HciConnection(date, HciStop(locX(first.trip.stops[first.from]), dTimeS = time(first.dep)),
                HciStop(locX(last.trip.stops[last.to]), aTimeS = time(last.arr)), time(last.arr - first.dep), legs.size - 1,
                sections, legs.joinToString(";") { "${it.trip.jid}@${it.from}@${it.to}" },
                fares?.invoke(first.trip.stops[first.from], last.trip.stops[last.to]),
                SectionData(PERIOD_START, "1".repeat(PERIOD_DAYS)))
    }

    private fun journey(trip: Trip, from: Int, to: Int, withStops: Boolean) = HciJourney().apply {
        jid = trip.jid
        prodX = prodX(trip.line)
        dirTxt = trip.stops.last().name
        dirLocX = locX(trip.stops.last())
        date = trip.date
        subscr = if (trip.line.alerts) HciSubscriptionState.F else HciSubscriptionState.N
        if (withStops) stopL = (from..to).map { k ->
            HciStop(locX(trip.stops[k]), if (k > from) time(trip.times[k]) else null, if (k < to) time(trip.times[k]) else null,
                    if (k > from) trip.platform(k) else null, if (k < to) trip.platform(k) else null)
        }
    }

    companion object {
        /** HHmmss; from the next day on with the day count before it (01001500). */
        fun time(min: Int): String = (if (min >= 1440) "%02d".format(min / 1440) else "") + "%02d%02d00".format(min % 1440 / 60, min % 60)

        fun minutes(hhmmss: String): Int {
            val s = hhmmss.padStart(6, '0')
            val day = if (s.length > 6) s.substring(0, s.length - 6).toInt() else 0
            val t = s.substring(s.length - 6)
            return day * 1440 + t.substring(0, 2).toInt() * 60 + t.substring(2, 4).toInt()
        }

        /** The timetable period: from a month ago on, every journey runs every day. */
        private val PERIOD_START = LocalDateTime.now().minusDays(30).format(DateTimeFormatter.ofPattern("yyyyMMdd"))
        private const val PERIOD_DAYS = 400

        private fun today() = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"))
        private fun nextDay(date: String) = LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE).plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE)
        private fun nowMinutes() = LocalDateTime.now().let { it.hour * 60 + it.minute }
    }
}
