package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A location as the HCI server knows it: by its server id and key, or by name, type, coordinate
 * and station number.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCILocation")
class HciLocation {
    @SerialName("lid")
    var remoteId: String? = null
    var key: String? = null
    var name: String? = null
    var type: HciLocationType? = null
    @SerialName("crd")
    var coord: HciCoord? = null
    @SerialName("extId")
    var stationNumber: String? = null
}

/**
 * Kinds of [HciLocation]: station (S), address (A), point of interest (P), coordinate (C),
 * HL and MCP; ALL stands for any kind.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCILocationType")
enum class HciLocationType {
    S,
    A,
    P,
    C,
    HL,
    MCP,
    ALL
}
