/*
 * Serializable request, under a fixed serial name, that checks a user in or out of a journey, with
 * optional position, stop indexes and date.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_CheckInJourneyStore")
class CheckInJourneyRequest(
    val checkIn: Boolean,
    val jid: String,
    val uId: String,
    val uPos: HciCoord? = null,
    val aLocIdx: Int = -1,
    val dLocIdx: Int = -1,
    val date: String? = null
) : BaseModel()
