package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * HCI model: Search-on-trip context: the journey the traveller is on.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCISOTContext")
class JourneyIdHolder {
    @SerialName("jid")
    var jid: String? = null
}
