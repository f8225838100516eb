/*
 * Operator info levels for serialization; each constant's value equals its name, and toString
 * returns that value.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIGetOperatorInfo")
enum class HciOperatorInfoType(@JvmField val value: String) {
    BASIC("BASIC"),
    INCLUDE_ADMIN("INCLUDE_ADMIN"),
    NONE("NONE");

    override fun toString(): String = this.value

    @Suppress("unused")
    companion object
}
