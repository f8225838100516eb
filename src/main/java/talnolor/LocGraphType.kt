/*
 * Serializable enum of two location graph kinds; toString returns the serial name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCILocGraphType")
enum class LocGraphType(private val serialName: String) {
    RT_CORRIDOR("RT_CORRIDOR"),

    RT_GRAPH("RT_GRAPH");

    override fun toString(): String = serialName
}
