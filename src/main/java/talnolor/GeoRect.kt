package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

typealias Rect2 = GeoRect

/**
 * A rectangle on the map between its lower left and upper right corners.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIGeoRect")
class GeoRect(
    @SerialName("llCrd")
    val lowerLeft: HciCoord,
    @SerialName("urCrd")
    val upperRight: HciCoord
)
