package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The server's answer to [ServerInfoRequestParams]: which HCI version and server it runs, and its
 * date and time (yyyyMMdd, HHmmss).
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_ServerInfo")
class ServerInfoResult(
    val hciVersion: String? = null,
    val serverVersion: String? = null,
    @SerialName("sD") val date: String? = null,
    @SerialName("sT") val time: String? = null
) : HCIServiceResult()
