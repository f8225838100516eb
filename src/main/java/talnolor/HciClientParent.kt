package talnolor

import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration
import kotlinx.serialization.serializer

/**
 * An HCI client: builds the requests with its protocol version, language, authentication,
 * configuration and client, and reads the answers with [responseHandler].
 */
open class HciClientParent(
    val version: String,
    val language: String,
    val authentication: HciInterfaceAuthentication,
    val configuration: HciInterfaceConfiguration,
    val client: HciInterfaceClient
) {
    val responseHandler: HciResponseHandler = HciResponseHandler(HciRequestExecutor.json)

    /** One request holding [params] as a service request of [method]. */
    fun createRequest(params: HCIServiceRequest, method: HciServiceMethod): HCIRequest {
        val req = HciRequestExecutor.json.encodeToJsonElement(serializer(params.javaClass), params)
        return HCIRequest(
            ver = version,
            lang = language,
            auth = authentication,
            client = client,
            ext = configuration.ext,
            svcReqL = listOf(HCIServiceRequestFrame(method.methodName, req))
        )
    }
}
