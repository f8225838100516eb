package talnolor

import android.app.Application
import android.content.Context
import de.talnolor.common.R
import de.talnolor.data.Journey
import de.talnolor.utils.AppUtils
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Loads journeys from the timetable server: a journey's whole run by its handle (journey details)
 * and the journeys of a line by its name (journey match, the train search).
 */
class JourneyRepository(private val context: Context) {

    constructor(application: Application) : this(application as Context)

    /** The journey's run with all its stops, found again by its handle's data (the server's journey id). */
    suspend fun loadJourney(journey: Journey): Result<Journey> {
        val jid = journey.handle?.data ?: return Result.failure(RequestErrorException(RequestError(RequestError.ErrorCode.REQUEST_INCOMPLETE, "no journey id", null)))
        return loadJourney(jid)
    }

    /** The journey's run with all its stops by the server's journey id (a station board entry's journey). */
    suspend fun loadJourney(jid: String): Result<Journey> = runCatching {
        val result = request(JourneyDetailsRequest(jid), HciServiceMethod.JOURNEY_DETAILS) as JourneyDetailsResult
        val found = result.journey ?: throw RequestErrorException(RequestError(RequestError.ErrorCode.RESPONSE_EMPTY, "no journey", null))
        JourneyStyleFactory.createJourney(found, result.common)
    }

    /** The journeys of the line the request names, on its day (unless the date is ignored) from its time (unless ignored). */
    suspend fun matchJourneys(request: TrainSearchRequest): Result<List<Journey>> = runCatching {
        val time = request.requestTime
        val millis = time?.timeInMillis
        val params = JourneyMatchRequest(
            request.getProductName() ?: "",
            if (request.ignoreDate || millis == null) null else SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(millis),
            if (request.ignoreTime || millis == null) null else SimpleDateFormat("HHmmss", Locale.ROOT).format(millis),
            if (request.maxTrains > 0) request.maxTrains else 20
        )
        val result = request(params, HciServiceMethod.JOURNEY_MATCH) as JourneyMatchResult
        result.jnyL.map { JourneyStyleFactory.createJourney(it, result.common) }
    }

    suspend fun request(params: HCIServiceRequest, method: HciServiceMethod): HCIServiceResult? {
        val config = AppConfig.instance
        val client = HciClientParent(
            AppUtils.getHciVersion(),
            context.getString(R.string.haf_config_language_key3),
            HciInterfaceAuthentication("AID", config.getString("HCI_AID", null)),
            HciInterfaceConfiguration(null),
            HciInterfaceClient(config.getString("HCI_CLIENT_ID", "TALNOLOR"), "AND")
        )
        return HciClient(context).request(client.createRequest(params, method))
    }
}
