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
}
