/*
 * Holds one nullable string that is serialized under the JSON key time.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * HCI model: A time.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCITime")
class TimeHolder {
    @SerialName("time")
    var _time: String? = null
}
