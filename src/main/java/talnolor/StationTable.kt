package talnolor

import android.content.Context
import de.talnolor.data.GeoPoint
import de.talnolor.data.Journey
import de.talnolor.data.JourneyHandle
import de.talnolor.data.JourneyStops
import de.talnolor.data.Location
import de.talnolor.data.Message
import de.talnolor.data.Product
import de.talnolor.data.SegmentStyle
import de.talnolor.data.StopOver
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.utils.AppUtils
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration
import kotlinx.coroutines.runBlocking
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * One departure or arrival of a station board: the journey ([journeyId], its line [getProduct]) at its
 * stop [stopOver] at the station, where it heads for ([getDestination]) and comes from ([getOrigin]), the
 * day [date] (yyyyMMdd) whose midnight its stop times count from.
 */
class StationTableEntry(
    @JvmField val prod: Product,
    @JvmField val stopOver: StopOver,
    private val origin: String?,
    private val destination: String?,
    val date: String,
    val journeyId: String?,
    /** Departure (true) or arrival board. */
    val departure: Boolean
) : Journey, JourneyEntry, ConnectionEntry {
    val lineName: String get() = prod.name ?: ""
    val productClass: Int get() = prod.productClass
    /** Where it heads for (departures) or comes from (arrivals). */
    val direction: String get() = (if (departure) destination else origin ?: destination) ?: ""
    /** Its time at the station as minutes after midnight of [date]. */
    val minutes: Int get() = if (departure) stopOver.departureTime else stopOver.arrivalTime
    val stopTimes: StopOver get() = stopOver

    /** The time at the station as HH:mm. */
    val timeText: String
        get() = "%02d:%02d".format(minutes % 1440 / 60, minutes % 60)

    /** The time at the station in milliseconds. */
    val timeMillis: Long
        get() = LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE).atStartOfDay(ZoneId.systemDefault())
            .plusMinutes(minutes.toLong()).toInstant().toEpochMilli()

    fun getStopOver(): StopOver = stopOver
    override fun getStop(): StopOver = stopOver
    override fun getStopEntry(): StopOver = stopOver
    override fun getProduct(): Product = prod
    override fun getOrigin(): String? = origin
    override fun getDestination(): String? = destination
    override fun getAllStops(): JourneyStops? = null
    override fun getOverviewStyle(): SegmentStyle = SegmentStyle.create(prod.icon, TalnolorDataTypes.LineStyle.SOLID)
    override fun getDetailStyle(): SegmentStyle = getOverviewStyle()
    override fun getFrequency(): Frequency? = null
    override fun getHandle(): JourneyHandle = ConnectionHandle(journeyId)
    override fun getImageUrls(): List<String> = emptyList()
    override fun getPosition(): GeoPoint? = null
    override fun getProblemState(): TalnolorDataTypes.ProblemState = TalnolorDataTypes.ProblemState.NOINFO
    override fun hasStopSequenceLoaded(): Boolean = false
    override fun isAllStopsAvailable(): Boolean = false
    override fun isSubscribable(): Boolean = journeyId != null
}

/** A journey at a stop, as the station board groups it: its line, ends and stop. */
interface JourneyEntry {
    fun getProduct(): Product
    fun getDestination(): String?
    fun getOrigin(): String?
    fun getStop(): StopOver
}

/** An entry at a stop that a type filter may hide ([EntryAggregation.isFilteredByType]). */
interface ConnectionEntry {
    fun getStopEntry(): StopOver
}

/** The station board of [request]: its entries in time order, departures or arrivals ([departure]). */
class StationTable(val request: StationTableRequestParams, val station: Location, val departure: Boolean, val entries: List<StationTableEntry>) : MessageList {
    fun size(): Int = entries.size
    override fun getMessageCount(): Int = 0
    override fun getMessage(index: Int): Message = throw IndexOutOfBoundsException("$index")
}

/**
 * Asks the timetable server for station boards (HCI StationBoard) and keeps the last one loaded for each
 * request, for the station screen that shows it.
 */
object StationTableRepository {
    private val loaded = HashMap<Int, StationTable>()

    /** The board last loaded for [request], or null. */
    @JvmStatic
    @Synchronized
    fun get(request: StationTableRequestParams): StationTable? = loaded[request.hashAt(0)]

    /** Loads the board of [request] (its station, time, departures or arrivals); throws RequestErrorException. */
    @JvmStatic
    fun load(context: Context, request: StationTableRequestParams): StationTable {
        val station = request.startLocation ?: throw RequestErrorException(RequestError.ErrorCode.REQUEST_INCOMPLETE, "no station")
        val time = Calendar.getInstance().apply { request.requestTime?.let { timeInMillis = it.getTimeMillis() } }.time
        val board = StationBoardRequest(
            stbLoc = toHci(station),
            type = if (request.departure) "DEP" else "ARR",
            date = SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(time),
            time = SimpleDateFormat("HHmmss", Locale.ROOT).format(time),
            dur = AppConfig.instance.getInt("STATIONTABLE_REQUEST_DURATION", 60),
            maxJny = AppConfig.instance.getInt("STATIONTABLE_MAX_ENTRIES", 20),
            dirLoc = request.directions.firstOrNull { it != null }?.let { toHci(it) }
        )
        val hci = client(context).createRequest(board, HciServiceMethod.STATION_BOARD)
        val result = runBlocking { HciClient(context).request(hci) } as StationBoardResult?
            ?: throw RequestErrorException(RequestError.ErrorCode.RESPONSE_EMPTY, null)
        val entries = result.jnyL.mapNotNull { jny ->
            val hciStop = jny.stbStop ?: return@mapNotNull null
            if ((if (request.departure) hciStop.dTimeS else hciStop.aTimeS) == null) return@mapNotNull null
            val stop = HciTripConverter.stop(hciStop, result.common).apply {
                departurePlatform = hciStop.dPlatfS
                arrivalPlatform = hciStop.aPlatfS
            }
            val origin = jny.stopL.firstOrNull()?.let { result.common.locL.getOrNull(it.locX)?.name }
            StationTableEntry(
                HciTripConverter.product(jny, result.common), stop, origin, jny.dirTxt, jny.date ?: board.date!!, jny.jid, request.departure
            )
        }.sortedWith(compareBy({ it.date }, { it.minutes }))
        val table = StationTable(request, station, request.departure, entries)
        synchronized(StationTableRepository::class.java) { loaded[request.hashAt(0)] = table }
        return table
    }

    private fun toHci(location: Location) = HciLocation().apply {
        name = location.name
        remoteId = location.remoteId
        type = HciLocationType.S
        if (location.stationNumber != 0) stationNumber = location.stationNumber.toString()
        location.geoPoint?.let { coord = HciCoord(it.longitudeE6, it.latitudeE6) }
    }

    private fun client(context: Context): HciClientParent {
        val config = AppConfig.instance
        return HciClientParent(
            AppUtils.getHciVersion(),
            context.getString(de.talnolor.common.R.string.haf_config_language_key3),
            HciInterfaceAuthentication("AID", config.getString("HCI_AID", null)),
            HciInterfaceConfiguration(null),
            HciInterfaceClient(config.getString("HCI_CLIENT_ID", "TALNOLOR"), "AND")
        )
    }
}
