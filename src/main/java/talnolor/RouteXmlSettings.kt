package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * HCI model: Whether the route XML is asked for.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIRouteXmlSettings")
class RouteXmlSettings {
    @SerialName("getRouteXml")
    var _getRouteXml: Boolean? = null
}
