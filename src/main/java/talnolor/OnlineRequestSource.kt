/*
 * Defines where connections come from and a server-backed implementation. Every send builds a
 * fresh client from the app configuration, creates a request for one service method and sends it;
 * an empty answer becomes a RequestErrorException. A search maps the request's locations and
 * options into a trip search. Fetching or refreshing a single connection reconstructs it from a
 * key and takes the first connection of the answer. Request errors come back as failed Results
 * rather than being thrown.
 */
package talnolor

import android.content.Context
import de.talnolor.android.R
import de.talnolor.data.DepartureFilter
import de.talnolor.utils.AppUtils
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration

/** Where connections come from: trip searches, a connection by its reference, a connection anew. */
interface RequestSource {
    suspend fun search(request: ConnectionRequest, scrollContext: String?): Result<SearchResult>

    suspend fun requestConnection(request: ConnectionRequest, offline: Boolean, scrollContext: String?): Result<Connection2>

    suspend fun refreshConnection(connection: Connection2, request: ConnectionRequest?, scrollContext: String?): Result<Connection2>
}

/**
 * The timetable server as a [RequestSource]: trip searches (TripSearch, with the scroll contexts of
 * an earlier answer for earlier and later trips) and reconstruction of a connection from its
 * reference or reconstruction key (Reconstruction).
 */
class OnlineRequestSource(private val context: Context) : RequestSource {

    companion object {
        /** The request options that the server takes as journey filters. */
        private val OPTION_FILTERS = mapOf("bicycleCarriage" to HCIJourneyFilterType.BC)
    }

    private fun client(): HciClientParent {
        val config = AppConfig.instance
        return HciClientParent(
            AppUtils.getHciVersion(),
            context.getString(R.string.haf_config_language_key3),
            HciInterfaceAuthentication("AID", config.getString("HCI_AID", null)),
            HciInterfaceConfiguration(null),
            HciInterfaceClient(config.getString("HCI_CLIENT_ID", "TALNOLOR"), "AND")
        )
    }

    private suspend fun send(params: HCIServiceRequest, method: HciServiceMethod): TripSearchResult {
        val request = client().createRequest(params, method)
        // A null answer becomes a RESPONSE_EMPTY error carrying the method's name.
        return HciClient(context).request(request) as TripSearchResult?
            ?: throw RequestErrorException(RequestError.ErrorCode.RESPONSE_EMPTY, method.name)
    }

    override suspend fun search(request: ConnectionRequest, scrollContext: String?): Result<SearchResult> = try {
        val params = HciConnectionRequest().apply {
            // Locations the mapper can't convert are dropped, so an unconvertible origin gives an
            // empty departure list rather than an error.
            depLocL = listOfNotNull(HciLocationMapper.toHciLocation(request.origin))
            arrLocL = listOfNotNull(HciLocationMapper.toHciLocation(request.destination))
            ctxScr = scrollContext
            outFrwd = request.isDeparture
            // Each via is paired with the duration at its index in the original via list. A via
            // the mapper drops takes its duration with it, and the remaining vias keep their own
            // durations.
            viaLocL = request.viaLocations.mapIndexedNotNull { i, via ->
                HciLocationMapper.toHciLocation(via)?.let { HciViaLocation(it, request.durations[i]) }
            }
            antiViaLocL = request.antiViaLocations.mapNotNull { antiVia -> HciLocationMapper.toHciLocation(antiVia)?.let { HciViaLocation(it) } }
        }
        // The remaining request options are filled in after the locations are set, with
        // bicycleCarriage turned into a journey filter.
        RequestConfigurator(client().configuration, OPTION_FILTERS, null).fillRequest(params, request)
        val result = send(params, HciServiceMethod.TRIP_SEARCH)
        // Both scroll contexts of the answer are kept in the result for paging to earlier and
        // later trips.
        Result.success(SearchResult(request, HciTripConverter.connections(result), result.outCtxScrB, result.outCtxScrF))
    } catch (e: RequestErrorException) {
        Result.failure(e)
    }

    /**
     * The connection is reconstructed from the request's reference alone.
     */
    override suspend fun requestConnection(request: ConnectionRequest, offline: Boolean, scrollContext: String?): Result<Connection2> =
        reconstruct(request.reference)

    /**
     * A refresh reconstructs by the connection's own key, limited to the request's day when a
     * request with a date is given.
     */
    override suspend fun refreshConnection(connection: Connection2, request: ConnectionRequest?, scrollContext: String?): Result<Connection2> =
        reconstruct(connection.reconstructionKey, request?.date)

    /** The connection of [key], on the day of [date] if given. */
    private suspend fun reconstruct(key: String?, date: DepartureFilter? = null): Result<Connection2> = try {
        // A missing key fails with the same error code as an answer without connections, but with
        // a fixed message instead of the key.
        if (key == null) throw RequestErrorException(RequestError.ErrorCode.SOT_RECONSTRUCTION_FAILED, "no reconstruction key")
        val result = send(ReconstructionRequest(key, date?.let { RequestFormatter.formatDate(it) }), HciServiceMethod.RECONSTRUCTION)
        // Only the first converted connection is taken; an answer without any fails with the key
        // as its message.
        val connection = HciTripConverter.connections(result).firstOrNull()
            ?: throw RequestErrorException(RequestError.ErrorCode.SOT_RECONSTRUCTION_FAILED, key)
        Result.success(connection)
    } catch (e: RequestErrorException) {
        Result.failure(e)
    }
}
