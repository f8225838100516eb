package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

typealias HCILocMatchDataSource = LocMatchDataSource

/**
 * The location match request; [dts] names the data source the server matches in.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_LocMatch")
class LocMatchRequest : HCIServiceRequest() {
    var dts: HCILocMatchDataSource? = null
    /** What to match: the location given (by name, type) and at most how many results. */
    var input: HciLocMatchInput? = null
}

/** The input of a [LocMatchRequest]. */
@Serializable
@SerialName("de.talnolor.hci.model.HCILocMatchInput")
class HciLocMatchInput(
    val loc: HciLocation,
    val maxLoc: Int = -1
)
