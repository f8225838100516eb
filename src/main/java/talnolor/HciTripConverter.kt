/*
 * HciTripConverter.connections wraps each trip in an HciTripConnection, whose constructor converts
 * its end stops, tariff and sections: a ride with its own HciTripJourney when the server section
 * names a journey, else a walk. The helpers minutes, stop and product do the conversions for every
 * class here. The trip's day is parsed once and passed down to each journey; only the checksums
 * wait for first use.
 */
package talnolor

import de.talnolor.data.AltitudeInfo
import de.talnolor.data.DepartureFilter
import de.talnolor.data.GeoPoint
import de.talnolor.data.GisData
import de.talnolor.data.Journey
import de.talnolor.data.JourneyHandle
import de.talnolor.data.JourneyStops
import de.talnolor.data.Location
import de.talnolor.data.Message
import de.talnolor.data.MyCalendar
import de.talnolor.data.OperationDays
import de.talnolor.data.Product
import de.talnolor.data.SegmentStyle
import de.talnolor.data.StopOver
import de.talnolor.data.StyledProductIcon
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Tariff
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Turns the trips of an HCI trip search or reconstruction answer into the app's connection types:
 * stop times become minutes after the trip's day, locations and products are taken from the
 * answer's common lists.
 */
object HciTripConverter {

    /**
     * Every connection gets the answer's common list, since the locX, prodX and dirLocX indexes of
     * its stops and journeys point into that list.
     */
    @JvmStatic
    fun connections(result: TripSearchResult): List<Connection2> =
        result.outConL.map { HciTripConnection(it, result.common) }

    /** The day yyyyMMdd as counted by [DepartureFilter.day]. */
    fun day(date: String): Int = LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE).toEpochDay().toInt()

    /** HHmmss (with a leading day count past midnight) as minutes after the day's midnight; -1 for none. */
    fun minutes(time: String?): Int {
        // A missing time stays -1, so a stop without an arrival or departure keeps that mark
        // instead of reading as midnight.
        if (time == null) return -1
        // Padding restores dropped leading zeros: "5000" becomes "005000", which is 50 minutes.
        val s = time.padStart(6, '0')
        // Digits in front of the last six count whole days: "1013000" gives 1 day and "013000", so
        // 1440 + 60 + 30 = 1530.
        val days = if (s.length > 6) s.substring(0, s.length - 6).toInt() else 0
        val t = s.substring(s.length - 6)
        // Seconds are dropped, not rounded: "123059" gives 12 × 60 + 30 = 750.
        return days * 1440 + t.substring(0, 2).toInt() * 60 + t.substring(2, 4).toInt()
    }

    /**
     * locX indexes common.locL directly, so an index outside the list throws; the times passed are
     * the arrival then the departure, each -1 when absent.
     */
    fun stop(stop: HciStop, common: HciCommon, index: Int = 0): StopOver =
        StopOver(HciLocationMapper.toLocation(common.locL[stop.locX]), index, minutes(stop.aTimeS), minutes(stop.dTimeS))

    fun product(jny: HciJourney, common: HciCommon): Product {
        // Unlike stop, a missing or out-of-range prodX does not throw: it gives a product with no
        // name and class 0.
        val prod = jny.prodX?.let { common.prodL.getOrNull(it) }
        return Product(
            name = prod?.name, productClass = prod?.cls ?: 0,
            display = Product.Display(prod?.name, prod?.name),
            icon = StyledProductIcon(productKey = prod?.cat, text = prod?.name)
        )
    }
}

/** A trip of a trip search answer. */
class HciTripConnection(private val con: HciConnection, common: HciCommon) : Connection2 {
    /**
     * Parsed once from the trip's yyyyMMdd date; every ride's journey gets this same value, and a
     * date that fails to parse makes the whole constructor throw.
     */
    private val date = DepartureFilter(HciTripConverter.day(con.date), 0)
    /**
     * The position i becomes the section id that getSectionByName looks up, e.g. "2" finds the
     * third section.
     */
    private val sections: List<Section> = con.secL.mapIndexed { i, sec ->
        if (sec.jny != null) HciRideSection(sec, sec.jny, common, date, i) else HciWalkSection(sec, common, i)
    }
    private val departure = HciTripConverter.stop(con.dep, common)
    private val arrival = HciTripConverter.stop(con.arr, common)
    private var tariff: Tariff? = con.trfRes?.sections?.firstOrNull()?.data?.tariffData?.let { TariffMapper.map(it, null, it.rawData, null) }

    override fun getAttributes(): DepartureFilter = DepartureFilter(date)
    override fun getDeparture(): StopOver = departure
    override fun getArrival(): StopOver = arrival
    override fun getSectionCount(): Int = sections.size
    override fun getSection(index: Int): Section = sections[index]
    /**
     * Matches only the ids "0", "1" and so on; null or any other name gives null.
     */
    override fun getSectionByName(name: String?): Section? = sections.firstOrNull { it.sectionId == name }
    override fun getId(): String? = con.ctxRecon
    /**
     * Lazy because compute is handed this connection and reads it, so it runs once, on first use,
     * after construction is done.
     */
    private val anyDayChecksum by lazy { ConnectionChecksums.compute(this, TalnolorDataTypes.ConnectionChecksumType.ANYDAY) }
    private val checksum by lazy { ConnectionChecksums.compute(this, TalnolorDataTypes.ConnectionChecksumType.NORMAL) }

    override fun getTitle(): String = anyDayChecksum
    override fun getRouteId(): String = checksum
    override fun getReconstructionKey(): String? = con.ctxRecon
    /**
     * dur goes through minutes like a stop time: "013000" is 90 minutes, and a missing duration
     * gives -1.
     */
    override fun getDuration(): Int = HciTripConverter.minutes(con.dur)
    override fun getDistance(): Int = 0
    override fun getChangeCount(): Int = con.chg
    override fun getTransferCount(): Int = con.chg
    override fun getPlatformCount(): Int = 0
    override fun getStatusCode(): Int = 0
    override fun getTicketInfo(): DistanceValue = DistanceValue(null, 0.0)
    override fun getChangeRating(): TalnolorDataTypes.ChangeRating = TalnolorDataTypes.ChangeRating.NO_INFO
    override fun getErrorType(): TalnolorDataTypes.ConnectionErrorType = TalnolorDataTypes.ConnectionErrorType.OK
    /**
     * WALKONLY only when every section is a TrafficSection, which here means a walk; an empty
     * section list also gives WALKONLY, since all is true for no elements.
     */
    override fun getGisType(): TalnolorDataTypes.ConnectionGisType =
        if (sections.all { it is TrafficSection }) TalnolorDataTypes.ConnectionGisType.WALKONLY else TalnolorDataTypes.ConnectionGisType.NONE
    override fun getAlternatives(): TalnolorDataTypes.Alternatives = TalnolorDataTypes.Alternatives.NONE
    override fun getProblemState(): TalnolorDataTypes.ProblemState = TalnolorDataTypes.ProblemState.NOINFO
    override fun getReservationState(): TalnolorDataTypes.ReservationState = TalnolorDataTypes.ReservationState.UNKNOWN
    override fun getSubscriptionState(): TalnolorDataTypes.SubscriptionState = TalnolorDataTypes.SubscriptionState.NO
    override fun getSubscriptionStatus(): TalnolorDataTypes.SubscriptionState = subscriptionState
    override fun getOperationDays(): OperationDays? = con.sDays?.let { ListUtils.toOperationDays(it, null, null) }
    override fun getRouteInfo(): RouteInfo? = null
    override fun getTariff(): Tariff? = tariff
    override fun setTariff(tariff: Tariff?) {
        this.tariff = tariff
    }
    override fun getMessage(index: Int): Message = throw IndexOutOfBoundsException("no messages")
    override fun getMessageCount(): Int = 0
    override fun isBookable(): Boolean = false
    override fun isCancelled(): Boolean = false
    override fun isRealtime(): Boolean = false
    override fun isReservable(): Boolean = false
    /**
     * Equality and hashCode both use the route id, the NORMAL checksum, so either one triggers the
     * lazy checksum; two objects for the same route compare equal.
     */
    override fun equals(other: Any?): Boolean = other is Connection2 && other.routeId == routeId
    override fun hashCode(): Int = routeId.hashCode()
}

/** The parts both kinds of section share: name, end stops and duration. */
abstract class HciTripSection(private val sec: HciSection, common: HciCommon, private val index: Int) : Section {
    private val departure = HciTripConverter.stop(sec.dep, common)
    private val arrival = HciTripConverter.stop(sec.arr, common)
    private var gisData: GisData? = null

    override fun getSectionId(): String = index.toString()
    override fun getDepartureStop(): StopOver = departure
    override fun getArrivalStop(): StopOver = arrival
    override fun getDistance(): Int = 0
    /**
     * Both times count from the trip's day, so a ride over midnight still gives the right span:
     * departure "235000" is 1430, arrival "1001000" is 1450, duration 20.
     */
    override fun getDuration(): Int = arrival.arrivalTime - departure.departureTime
    override fun getChangeRating(): TalnolorDataTypes.ChangeRating = TalnolorDataTypes.ChangeRating.NO_INFO
    override fun getChangeDuration(): Int = -1
    override fun getChangeText(): String? = null
    override fun getMessage(index: Int): Message = throw IndexOutOfBoundsException("no messages")
    override fun getMessageCount(): Int = 0
    override fun getGisData(): GisData = gisData ?: GisData()
    override fun setGisData(gisData: GisData?) {
        this.gisData = gisData
    }
    override fun getDetailStyle(): SegmentStyle? = null
    override fun getOverviewStyle(): SegmentStyle? = null
    /** Whether the trip can be searched again from here with an earlier ([earlier]) or a later ride (the server's split data). */
    override fun canSplit(earlier: Boolean): Boolean = if (earlier) sec.splitB else sec.splitF
    override fun isSubscribable(): Boolean = false
    override fun getAttributes(): AltitudeInfo = AltitudeInfo()
}

/** A ride on one journey, with the stops it passes. */
class HciRideSection(sec: HciSection, jny: HciJourney, common: HciCommon, date: DepartureFilter, index: Int) :
    HciTripSection(sec, common, index), ConSection {
    /**
     * Each ride builds its own journey with the trip's date, and its name, product, icon,
     * destination and stops are all read from it.
     */
    private val journey = HciTripJourney(jny, common, date)

    override fun getName(): String? = journey.product.name
    override fun getJourney(): Journey = journey
    override fun getProduct(): Product = journey.product
    override fun getDestination(): String? = journey.destination
    override fun getProblemState(): TalnolorDataTypes.ProblemState = TalnolorDataTypes.ProblemState.NOINFO
    override fun isAllStopsAvailable(): Boolean = true
    /**
     * Only the stops of this ride, indexed from 0 in ride order, not the journey's whole run.
     */
    override fun getStops(): JourneyStops = journey.rideStops
    override fun getIcon(): StyledProductIcon? = journey.product.icon
}

/** A change on foot between two rides. */
class HciWalkSection(sec: HciSection, common: HciCommon, index: Int) : HciTripSection(sec, common, index), TrafficSection {
    override fun getName(): String? = null
    override fun getType(): TalnolorDataTypes.IVGisType = TalnolorDataTypes.IVGisType.WALK
    override fun isHidden(): Boolean = false
    override fun getIcon(): StyledProductIcon? = null
}

/** The journey a ride section runs on: its product, direction and the stops of the ride (its whole run is loaded by the journey screen). */
class HciTripJourney(jny: HciJourney, common: HciCommon, date: DepartureFilter) : Journey {
    private val product = HciTripConverter.product(jny, common)
    /**
     * The direction text wins; otherwise the name of the location at dirLocX, which throws if that
     * index is outside common.locL.
     */
    private val destination = jny.dirTxt ?: jny.dirLocX?.let { common.locL[it].name }
    val rideStops = JourneyStops(jny.stopL.mapIndexed { i, s -> HciTripConverter.stop(s, common, i) }, date)
    /**
     * The handle holds the HCI source, the journey id (null if the server sent none), the first
     * ride stop (null for an empty stop list) and the trip's date.
     */
    private val handle = JourneyHandleData(JourneyHandle.Source.HCI, jny.jid, rideStops.getStops().firstOrNull(), MyCalendar(date))

    override fun getAllStops(): JourneyStops? = null
    /**
     * The origin is the first stop of the ride, where it is boarded, not the first stop of the
     * journey's whole run.
     */
    override fun getOrigin(): String? = rideStops.getStops().firstOrNull()?.location?.name
    override fun getDestination(): String? = destination
    override fun getOverviewStyle(): SegmentStyle? = null
    override fun getDetailStyle(): SegmentStyle? = null
    override fun getFrequency(): Frequency? = null
    override fun getHandle(): JourneyHandle = handle
    override fun getImageUrls(): List<String> = emptyList()
    override fun getPosition(): GeoPoint? = null
    override fun getProblemState(): TalnolorDataTypes.ProblemState = TalnolorDataTypes.ProblemState.NOINFO
    override fun getProduct(): Product = product
    override fun hasStopSequenceLoaded(): Boolean = false
    override fun isAllStopsAvailable(): Boolean = true
    override fun isSubscribable(): Boolean = false
}
