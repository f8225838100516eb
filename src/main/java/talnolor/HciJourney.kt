package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A journey as the HCI server sends it; [dirLocX] is the index of its direction location in the
 * common location list.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIJourney")
class HciJourney {
    var dirLocX: Int? = null
    /** The journey's id (for journey details), its product (index in the common list), direction text, date (yyyyMMdd) and stops. */
    var jid: String? = null
    var prodX: Int? = null
    var dirTxt: String? = null
    var date: String? = null
    var stopL: List<HciStop> = emptyList()
}
