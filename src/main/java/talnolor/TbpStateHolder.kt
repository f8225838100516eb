/*
 * Holds one nullable integer that is serialized under the JSON key tbpState.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * HCI model: A TBP state.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCITbpState")
class TbpStateHolder {
    @SerialName("tbpState")
    var _tbpState: Int? = null
}
