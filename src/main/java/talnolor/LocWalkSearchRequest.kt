/*
 * Serializable service request whose journey filters are written under the key jnyFltrL,
 * defaulting to an empty list.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_LocWalkSearch")
class LocWalkSearchRequest(
    @SerialName("jnyFltrL")
    val filters: List<JourneyFilter> = listOf()
) : ServiceRequest()
