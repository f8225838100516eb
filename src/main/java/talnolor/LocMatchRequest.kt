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
}
