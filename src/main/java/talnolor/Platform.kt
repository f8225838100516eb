/*
 * Serializable platform model where short wire keys map to readable property names.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIPlatform")
class Platform(
    @SerialName("crd") val coordinate: HciCoord? = null,
    @SerialName("globalIdL") val globalIdList: List<GlobalId> = emptyList(),
    val isHidden: Boolean = false,
    @SerialName("txt") val text: String? = null,
    val type: PlatformType? = null
)
