package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

typealias HCIJourneyFilterType = JourneyFilterType

typealias JourneyFilter = HCIJourneyFilter

/**
 * Restricts the journeys a request finds: the journeys whose [type] matches [value] are taken in
 * or left out as [mode] says; [priority] orders filters of one type.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIJourneyFilter")
class HCIJourneyFilter(
    val type: HCIJourneyFilterType
) {
    var mode: HCIJourneyFilterMode = HCIJourneyFilterMode.INC
    var value: String? = null
    var meta: String? = null
    var priority: Int? = null
}
