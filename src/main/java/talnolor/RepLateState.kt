package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * HCI model: Whether a late report is given.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIRepLateState")
class RepLateState {
    @SerialName("isRepLate")
    var _isRepLate: Boolean? = null
}
