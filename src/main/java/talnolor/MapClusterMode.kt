/*
 * Serializable enum of map cluster modes; toString returns each mode's serial name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIMapClusterMode")
enum class MapClusterMode(private val serialName: String) {
    ALL("ALL"),

    KEY("KEY"),

    OFF("OFF");

    override fun toString(): String = serialName
}
