package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Subgroup selection mode
 */
// fields: M, S, U
@Serializable
@SerialName("de.talnolor.hci.model.HCISubGroupSelectionMode")
enum class SubGroupSelectionMode(val value: String) {
    M("M"),
    S("S"),
    U("U");

    override fun toString() = value
}
