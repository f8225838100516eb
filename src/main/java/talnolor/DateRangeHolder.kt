package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * HCI model: The end date of a date range.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIDateRange")
class DateRangeHolder {
    @SerialName("endDate")
    var endDate: String? = null
}
