/*
 * Serializable enum of message base types, whose toString returns the raw value, here always
 * identical to the constant name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIHimMessageBaseType")
enum class HimMessageBaseType(
    private val rawValue: String
) {
    GLOBAL(
        rawValue = "GLOBAL"
    ),
    INFRASTRUCTURE(
        rawValue = "INFRASTRUCTURE"
    ),
    UNDEF(
        rawValue = "UNDEF"
    );

    override fun toString(): String = rawValue
}
