package talnolor

import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * One HTTP POST body to the HCI server: who asks (auth, client), in which protocol version and
 * language, and the service requests, each with its method.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIRequest")
class HCIRequest(
    val ver: String,
    val lang: String,
    val auth: HciInterfaceAuthentication,
    val client: HciInterfaceClient,
    val ext: String? = null,
    val svcReqL: List<HCIServiceRequestFrame> = emptyList()
)

/**
 * One service request of an [HCIRequest]: the method name and the request, already encoded with
 * the serializer of its own class.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequestFrame")
class HCIServiceRequestFrame(
    val meth: String,
    val req: JsonElement
)
