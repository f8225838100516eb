package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * HCI model: An arrival offset in seconds.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCISecOffset")
class SecOffsetHolder {
    @SerialName("aSecOffsetS")
    var secOffset: Int = 0
}
