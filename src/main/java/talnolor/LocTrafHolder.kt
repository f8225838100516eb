package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * HCI model: Traffic information of a location.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCILocTraffic")
class LocTrafHolder {
    @SerialName("locTraf")
    var _locTraf: String? = null
}
