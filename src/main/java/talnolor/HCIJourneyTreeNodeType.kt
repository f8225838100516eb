/*
 * Serializable enum of single-letter journey tree node types, where toString returns the stored
 * value.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIJourneyTreeNodeType")
enum class HCIJourneyTreeNodeType(val value: String) {
    C("C"),
    D("D"),
    L("L"),
    O("O"),
    P("P"),
    U("U");

    override fun toString(): String {
        return value
    }
}
