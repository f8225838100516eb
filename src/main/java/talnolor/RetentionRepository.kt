package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * HCI model: How long (days) data is kept.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIRetention")
class RetentionRepository {
    @SerialName("retPeriod")
    var _retPeriod: Int = 0
}
