package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

typealias LocationFilter = HCILocationFilter

/**
 * Restricts a request to locations; [mode] says how the locations of its group are used.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCILocationFilter")
class HCILocationFilter(
    val mode: HCILocationFilterMode
)

/**
 * Modes of an [HCILocationFilter]: F prefers the locations of the group.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCILocationFilterMode")
enum class HCILocationFilterMode {
    F
}

/**
 * Locations that one [HCILocationFilter] applies to.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCILocationFilterGroup")
class HCILocationFilterGroup(
    val filter: HCILocationFilter,
    @SerialName("locL")
    val locations: List<HCILocationEntry>
)

/**
 * One location of an [HCILocationFilterGroup].
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCILocationEntry")
class HCILocationEntry(
    @SerialName("loc")
    val location: HciLocation
)
