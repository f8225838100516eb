package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * How an [HCIJourneyFilter] applies: journeys that match are taken (INC) or left out (EXC), or
 * the value is a bit mask of products that match (BIT).
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIJourneyFilterMode")
enum class HCIJourneyFilterMode {
    INC,
    EXC,
    BIT;

    companion object {
        @JvmStatic
        fun fromValue(value: String?): HCIJourneyFilterMode =
            entries.firstOrNull { it.name == value } ?: throw IllegalArgumentException("Illegal value: $value")
    }
}
