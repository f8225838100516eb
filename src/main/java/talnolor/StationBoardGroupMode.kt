package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Auswahl des Gruppiermodus für die Tafel.
 */
// fields: NONE, PLTF, PROD, STOP, TIME
@Serializable
@SerialName("de.talnolor.hci.model.HCIStationBoardGroupMode")
enum class StationBoardGroupMode(val value: String) {
    NONE("NONE"),
    PLTF("PLTF"),
    PROD("PROD"),
    STOP("STOP"),
    TIME("TIME");

    override fun toString() = value
}
