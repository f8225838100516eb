package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

typealias HCITrainComposition = HciTrainComposition

/**
 * Holds the departure train composition of a stop, by its HCI field dTrnCmpSX.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCITrainCompositionHolder")
class TrainCompositionHolder {
    @SerialName("dTrnCmpSX")
    var _dTrnCmpSX: HCITrainComposition? = null
}
