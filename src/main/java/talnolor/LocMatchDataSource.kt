/*
 * Serializable enum of location match data sources whose toString returns its label, which equals
 * each constant's name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCILocMatchDataSource")
enum class LocMatchDataSource(label: String) {
    GS("GS"),
    PSF("PSF");

    private val label: String

    init {
        this.label = label
    }

    override fun toString(): String {
        return label
    }
}
