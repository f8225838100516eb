package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Base of every HCI service request (the `req` of one entry of an [HCIRequest]).
 * HciServiceRequest, ServiceRequest and BaseModel are other names of it in these files.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest")
abstract class HCIServiceRequest

typealias HciServiceRequest = HCIServiceRequest

typealias ServiceRequest = HCIServiceRequest

typealias BaseModel = HCIServiceRequest
