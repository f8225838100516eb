package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * HCI model: Whether the line XML is asked for.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCILineRequestOptions")
class LineRequestOptions {
    @SerialName("getLineXml")
    var _getLineXml: Boolean? = null
}
