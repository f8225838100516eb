/*
 * Defines a serializable location graph request in which only the location list is required and
 * every other field has a default, such as an RT_GRAPH type and getInAndOut set to true.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SerialName entries map properties to short wire keys, so jnyFilters is written as jnyFltrL
 * and locations as locL, while unannotated fields keep their own names.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_LocGraph")
public class LocGraphRequest(
    @SerialName("jnyFltrL")
    public val jnyFilters: List<JourneyFilter> = emptyList(),
    @SerialName("locFltrL")
    public val locFilters: List<LocationFilter> = emptyList(),
    @SerialName("locL")
    public val locations: List<HciLocation>,
    public val date: String? = null,
    public val findAequivalent: Boolean = false,
    public val getInAndOut: Boolean = true,
    public val getPasslist: Boolean = false,
    public val getProductStartEndInfo: Boolean = true,
    public val type: LocGraphType = LocGraphType.RT_GRAPH,
) : HciServiceRequest()
