package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The trip search request that RequestConfigurator fills from the app's ConnectionRequest.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_TripSearch")
class HciConnectionRequest : HCIServiceRequest() {
    /** Where the trips start and where they end. */
    var depLocL: List<HciLocation> = emptyList()
    var arrLocL: List<HciLocation> = emptyList()
    /** The scroll context of an earlier result: asks for the trips before (outCtxScrB) or after (outCtxScrF) it. */
    var ctxScr: String? = null
    /** true: [time] is the departure time; false: the arrival time. */
    var outFrwd: Boolean = true
    /** The stops the trips pass through, in order, each with its stay in minutes. */
    var viaLocL: List<HciViaLocation> = emptyList()
    /** The stops the trips must not pass through. */
    var antiViaLocL: List<HciViaLocation> = emptyList()
    @SerialName("outDate")
    var date: String? = null
    @SerialName("outTime")
    var time: String? = null
    @SerialName("numF")
    var numberOfConnections: Int = -1
    @SerialName("jnyFltrL")
    val journeyFilters: MutableList<HCIJourneyFilter> = mutableListOf()
    @SerialName("getPasslist")
    var withStops: Boolean = false
    @SerialName("extraParam")
    var extraParameter: String? = null
    @SerialName("maxChg")
    var maxChanges: Int = -1
    @SerialName("minChgTime")
    var minChangeTime: Int = -1
    @SerialName("prefDepLocGrpL")
    var preferredStartLocations: List<HCILocationFilterGroup> = emptyList()
    @SerialName("prefArrLocGrpL")
    var preferredTargetLocations: List<HCILocationFilterGroup> = emptyList()

    fun setJourneyFilters(filters: List<HCIJourneyFilter>) {
        val copy = filters.toList()
        journeyFilters.clear()
        journeyFilters.addAll(copy)
    }
}

/** A stop the trips pass through, staying [min] minutes there. */
@Serializable
@SerialName("de.talnolor.hci.model.HCIViaLocation")
class HciViaLocation(val loc: HciLocation, val min: Int = 0)
