/*
 * Serializable pair of a language and a name, serialized under the HCIGroupName serial name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIGroupName")
class GroupName(
    val lang: String,
    val name: String
)
