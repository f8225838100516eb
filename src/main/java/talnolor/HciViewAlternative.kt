package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Another place at which an [HciCoord] is drawn (x = longitude, y = latitude, each times 10^6).
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIViewAlternative")
class HciViewAlternative(
    val x: Int,
    val y: Int
)
