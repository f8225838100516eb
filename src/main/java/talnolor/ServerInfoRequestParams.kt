package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Asks the server about itself (HciServiceMethod.SERVER_INFO); the fields say in which form the
 * client wants the answers of later requests.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_ServerInfo")
class ServerInfoRequestParams : HCIServiceRequest() {
    var version: String? = null
    @SerialName("getRequestTypes")
    var requestTypes: List<String> = emptyList()
    var timeFormat: String? = null
    var units: String? = null
    var locale: String? = null
    var encoding: String? = null
    var timezone: String? = null
    var layerId: String? = null
    var filter: String? = null
}
