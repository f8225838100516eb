package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * HCI model: Whether an important reminder is set, and the arrival train composition.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIReminderState")
class ReminderState {
    @SerialName("hasImpRem")
    var _hasImpRem: Boolean = false
    @SerialName("aTrnCmpSX")
    var trainComposition: HciTrainComposition? = null
}
