package talnolor

import android.content.Context
import androidx.lifecycle.LiveData
import de.talnolor.data.DepartureFilter
import de.talnolor.data.Journey
import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect
import de.talnolor.data.OperationDays
import de.talnolor.data.StopOver
import de.talnolor.map.viewmodel.MapViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.text.SimpleDateFormat
import java.util.Locale

/*
 * The live map's part of the HCI protocol (JourneyGeoPos): the journeys running at a time within a
 * rectangle, each with its first, previous, next and last stop (stopL) and, in its section list, the
 * positions of its stops (indices into the common location list) and the times it passes them, in
 * milliseconds after the requested time.
 */

/** The journeys running at [date] [time] within [rect], at most [maxJny]. */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_JourneyGeoPos")
class JourneyGeoPosRequest(
    val rect: HciGeoRect,
    val date: String? = null,
    val time: String? = null,
    val maxJny: Int = 100
) : HCIServiceRequest()

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_JourneyGeoPos")
class JourneyGeoPosResult(
    val common: HciCommon = HciCommon(),
    val jnyL: List<HciJourney> = emptyList(),
    /** The timetable period (yyyyMMdd): its first day and the day of its last change. */
    val planrtTS: String? = null,
    val fpB: String? = null
) : HCIServiceResult()

/** A live journey's course: where its stops are ([geometry], location indices), when it passes them and its heading there (-1: the journey's). */
@Serializable
@SerialName("de.talnolor.hci.model.HCIJourneyPosTrack")
class SectionList(
    @JvmField val geometry: List<Int> = emptyList(),
    @JvmField val times: List<Int> = emptyList(),
    @JvmField val headings: List<Int> = emptyList()
)

/** The days a journey runs: from [fDate] (yyyyMMdd) one bit a day in [sDaysB] (hex), described by [sDaysR]. */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceDays")
class SectionData(
    @JvmField val fDate: String? = null,
    @JvmField val sDaysB: String? = null,
    @JvmField val sDaysR: String? = null
)

/** A message attached to a journey (index into the common message list). */
@Serializable
@SerialName("de.talnolor.hci.model.HCIMessage")
class HciMessageRef(val remX: Int = -1)

/** The journeys the live map shows, by their handle's data (the server's journey id). */
val MapViewModel.liveJourneys: LiveData<Map<String, Journey>> get() = journeyMap

object ListConverter {
    @JvmStatic
    fun <T> toArrayList(list: List<T>): ArrayList<T> = ArrayList(list)
}

object GeoConverter {
    /** The coordinates of the locations [indices] points to in [common]. */
    @JvmStatic
    fun toGeoPoints(indices: List<Int>, common: CommonData): List<GeoPoint> =
        indices.map { common.locL[it].coord!!.let { c -> GeoPoint(c.yCoordinate, c.xCoordinate) } }
}

/** A stop of an HCI journey as the app's [StopOver], with the times asked for ([applyArrival], [applyDeparture]). */
class StopOverBuilder(private val stop: HciStop, private val common: CommonData, private val baseDate: DepartureFilter) {
    private var arrival = -1
    private var departure = -1

    fun applyArrival() {
        arrival = HciTripConverter.minutes(stop.aTimeS)
    }

    fun applyDeparture() {
        departure = HciTripConverter.minutes(stop.dTimeS)
    }

    fun build(): StopOver = StopOver(HciLocationMapper.toLocation(common.locL[stop.locX]), stop.locX, arrival, departure,
        arrivalPlatform = stop.aPlatfS.takeIf { arrival >= 0 }, departurePlatform = stop.dPlatfS.takeIf { departure >= 0 })
}

/**
 * Fetches the journeys running on the live map: those within the map's visible area at [time]
 * (now when null), from the timetable server.
 */
class FetchLiveJourneysTask(private val context: Context, val mapViewModel: MapViewModel, private val area: GeoRect, private val time: DepartureFilter?) {

    suspend fun fetchMatchingJourneys(): List<RealtimeJourney> = withContext(Dispatchers.IO) {
        val millis = (time ?: DepartureFilter()).timeMillis
        val request = JourneyGeoPosRequest(
            HciGeoRect(HciCoord(area.leftLongitudeE6, area.lowerLatitudeE6), HciCoord(area.rightLongitudeE6, area.upperLatitudeE6)),
            SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(millis),
            SimpleDateFormat("HHmmss", Locale.ROOT).format(millis)
        )
        val result = runCatching { JourneyRepository(context).request(request, HciServiceMethod.JOURNEY_GEO_POS) }
            .getOrNull() as? JourneyGeoPosResult ?: return@withContext emptyList()
        result.jnyL.map { RealtimeJourney(it, result.common, null, result.fpB) }
    }
}
