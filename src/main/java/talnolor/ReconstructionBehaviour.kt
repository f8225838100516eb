/*
 * This serializable enum uses its label as both its serial name and its toString, giving AR, OC or
 * U.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIReconstructionBehaviour")
enum class ReconstructionBehaviour(val label: String) {
    @SerialName("AR")
    AR("AR"),

    @SerialName("OC")
    OC("OC"),

    @SerialName("U")
    U("U");

    override fun toString(): String {
        return label
    }
}
