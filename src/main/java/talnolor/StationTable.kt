package talnolor

import android.content.Context
import de.talnolor.data.Location
import de.talnolor.utils.AppUtils
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration
import kotlinx.coroutines.runBlocking
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * One departure or arrival of a station board: the line ([lineName], its product class bits
 * [productClass]), where it heads for (departures) or comes from (arrivals), its time at the station as
 * minutes after midnight of [date] (yyyyMMdd), and the journey ([journeyId]) for its details.
 */
class StationTableEntry(
    val lineName: String,
    val productClass: Int,
    val direction: String,
    val date: String,
    val minutes: Int,
    val journeyId: String?
) {
    /** The time at the station as HH:mm. */
    val timeText: String
        get() = "%02d:%02d".format(minutes % 1440 / 60, minutes % 60)
}

/** The station board of [request]: its entries in time order, departures or arrivals ([departure]). */
class StationTable(val request: StationTableRequestParams, val station: Location, val departure: Boolean, val entries: List<StationTableEntry>)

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
            maxJny = AppConfig.instance.getInt("STATIONTABLE_MAX_ENTRIES", 20)
        )
        val hci = client(context).createRequest(board, HciServiceMethod.STATION_BOARD)
        val result = runBlocking { HciClient(context).request(hci) } as StationBoardResult?
            ?: throw RequestErrorException(RequestError.ErrorCode.RESPONSE_EMPTY, null)
        val entries = result.jnyL.mapNotNull { jny ->
            val stop = jny.stbStop ?: return@mapNotNull null
            val product = jny.prodX?.let { result.common.prodL.getOrNull(it) }
            val direction = if (request.departure) jny.dirTxt
            else jny.stopL.firstOrNull()?.let { result.common.locL.getOrNull(it.locX)?.name } ?: jny.dirTxt
            StationTableEntry(
                product?.name ?: "", product?.cls ?: 0, direction ?: "", jny.date ?: board.date!!,
                HciTripConverter.minutes((if (request.departure) stop.dTimeS else stop.aTimeS) ?: return@mapNotNull null), jny.jid
            )
        }.sortedWith(compareBy({ it.date }, { it.minutes }))
        val table = StationTable(request, station, request.departure, entries)
        synchronized(this) { loaded[request.hashAt(0)] = table }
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
