/*
 * Each entry ties a method name to the serializer of its result, so a frame's `res` can be decoded
 * without knowing its type beforehand. HciClient looks the method up by the frame's `meth` with
 * fromName, and HciResponseHandler then decodes through decodeResult.
 */
package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/**
 * The HCI service methods the app calls: the name sent as `meth` and the class of the result the
 * server sends back for it.
 */
enum class HciServiceMethod(
    val methodName: String,
    private val resultSerializer: KSerializer<out HCIServiceResult>
) {
    SERVER_INFO("ServerInfo", ServerInfoResult.serializer()),
    LOC_MATCH("LocMatch", LocMatchResult.serializer()),
    TRIP_SEARCH("TripSearch", TripSearchResult.serializer()),
    /**
     * Reconstruction answers are read with the trip search result type, so
     * HciTripConverter.connections handles both.
     */
    RECONSTRUCTION("Reconstruction", TripSearchResult.serializer()),
    LOC_GEO_POS("LocGeoPos", LocGeoPosResult.serializer()),
    STATION_BOARD("StationBoard", StationBoardResult.serializer()),
    JOURNEY_DETAILS("JourneyDetails", JourneyDetailsResult.serializer()),
    JOURNEY_MATCH("JourneyMatch", JourneyMatchResult.serializer()),
    JOURNEY_GEO_POS("JourneyGeoPos", JourneyGeoPosResult.serializer()),
    HIM_SEARCH("HimSearch", HimSearchResult.serializer()),
    TARIFF_SEARCH("TariffSearch", TariffResult.serializer());

    fun decodeResult(json: Json, res: JsonElement): HCIServiceResult =
        json.decodeFromJsonElement(resultSerializer, res)

    companion object {
        // Null for any name not listed here; HciClient turns that into REQUEST_UNSUPPORTED.
        @JvmStatic
        fun fromName(name: String): HciServiceMethod? = entries.firstOrNull { it.methodName == name }
    }
}
