/*
 * Serializable coordinate whose properties travel under the short keys x, y, acc and z; any
 * optional field that is omitted takes the default shown.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCICoord")
class HciCoord(
    @SerialName("x")
    val xCoordinate: Int,
    @SerialName("y")
    val yCoordinate: Int,
    @SerialName("viewAlternatives")
    val viewAlternatives: List<HciViewAlternative> = emptyList(),
    @SerialName("acc")
    var accuracy: Int? = null,
    @SerialName("floor")
    val floor: Int? = null,
    @SerialName("z")
    val depth: Int = 99999999
)
