package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

typealias Rect2 = HciGeoRect

/**
 * A rectangle on the map between its lower left and upper right corners.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIGeoRect")
class HciGeoRect(
    @SerialName("llCrd")
    val lowerLeft: HciCoord,
    @SerialName("urCrd")
    val upperRight: HciCoord
)
