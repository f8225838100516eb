/*
 * Serializable notification search request sent under a fixed serial name; every field has a
 * default, so a bare constructor gives empty filter lists, period -1 and receiver role U.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_NotificationSearch")
class NotificationSearchRequest(val jnyFltrL: List<JourneyFilter> = emptyList(),val locFltrL: List<LocationFilter> = emptyList(),val rect: Rect2? = null,val date: String? = null,val event: String? = null,val period: Int = -1,val rcvRole: ReceiverRole = ReceiverRole.U,val rcvUId: String? = null,val time: String? = null,val uId: String? = null) : ServiceRequest()
