package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * HCI model: The last date of a range.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIToDate")
class ToDateHolder {
    @SerialName("toDate")
    var _toDate: String? = null
}
