package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A journey as the HCI server sends it; [dirLocX] is the index of its direction location in the
 * common location list.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIJourney")
class HciJourney {
    var dirLocX: Int? = null
    /** The journey's id (for journey details), its product (index in the common list), direction text, date (yyyyMMdd) and stops. */
    var jid: String? = null
    var prodX: Int? = null
    var dirTxt: String? = null
    var date: String? = null
    var stopL: List<HciStop> = emptyList()
    /** Whether a journey alarm can be set on it: F or U yes, N no. */
    var subscr: HciSubscriptionState? = null
    /** On a station board: the journey's stop at the board's station. */
    var stbStop: HciStop? = null
    /** On the live map (JourneyGeoPos): where it is, its course, days, distance from the map's centre, heading and whether the position is the timetable's. */
    @JvmField @SerialName("pos") var position: HciCoord? = null
    @JvmField @SerialName("posTrack") var sectionList: SectionList? = null
    @JvmField @SerialName("sDaysL") var sections: List<SectionData> = emptyList()
    @JvmField @SerialName("dist") var distance: Int? = null
    @JvmField @SerialName("isBase") var base: Boolean = false
    @JvmField @SerialName("dirGeo") var heading: Int = -1
    @JvmField @SerialName("msgL") var messages: List<HciMessageRef> = emptyList()
}
