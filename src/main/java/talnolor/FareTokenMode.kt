/*
 * Lists six fare token modes; each constant's serial name and code are the same string, so
 * serialized names and toString output always match.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Modes of fare tokens, serialized as `de.talnolor.hci.model.HCIFareTokenMode`.
 */
@Serializable
enum class FareTokenMode(val code: String) {
    @SerialName("ADD")
    ADD("ADD"),
    @SerialName("CHOICE")
    CHOICE("CHOICE"),
    @SerialName("COST")
    COST("COST"),
    @SerialName("GAIN")
    GAIN("GAIN"),
    @SerialName("INFO")
    INFO("INFO"),
    @SerialName("LOAD")
    LOAD("LOAD");

    override fun toString(): String = this.code
}
