/*
 * Serializable enum with the entries L, N and R, each printing as its one-letter label through
 * toString.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCISimpleTrainCompositionLeavingDirection")
enum class LeavingDirection private constructor(
    val label: String
) {
    L("L"),

    N("N"),

    R("R");

    override fun toString(): String {
        return label
    }
}
