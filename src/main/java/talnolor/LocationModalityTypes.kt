package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Kind of place of a LocationModality; UNDEF when the server does not say.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCILocationMCPPlaceType")
enum class PlaceType {
    UNDEF
}

/**
 * Means of transport of a LocationModality; UNDEF when the server does not say.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCILocationMCPTransportMode")
enum class TransportMode {
    UNDEF
}

/**
 * How a LocationModality is used; U when the server does not say.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCILocationMCPUsageType")
enum class UsageType {
    U
}
