/*
 * Serializable direction record whose list fields hold integer references and whose other fields
 * are optional, with geo defaulting to -1.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIDirection")
class HciDirection(
    val jnyRefL: List<Int> = emptyList(),
    val locRefL: List<Int> = emptyList(),
    val pRefL: List<Int> = emptyList(),
    val did: String? = null,
    val flg: String? = null,
    val geo: Int = -1,
    val key: String? = null,
    val locX: Int? = null,
    val txt: String? = null
)
