package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * HCI model: Whether a summary is asked for.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCISummarySettings")
class SummarySettings {
    @SerialName("getSummary")
    var _getSummary: Boolean? = null
}
