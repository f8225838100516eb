package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * HCI model: Holds a search-on-trip context.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCISOTContextHolder")
class SotContextHolder {
    @SerialName("sotCtxt")
    var sotCtxt: JourneyIdHolder? = null
}
