/*
 * Serializable enum with three modes, each holding a string that toString returns.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIHimMatchRealGraphMatchMode")
enum class MapMatchMode(
    @JvmField
    val serialValue: String
) {
    OFF("OFF"),
    ON("ON"),
    PLAN_REGION("PLAN_REGION");

    /**
     * For every constant, serialValue matches the constant's name.
     */
    override fun toString(): String = serialValue
}
