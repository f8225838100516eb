package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * HCI model: The country a request is for.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCICountrySettings")
class CountrySettings {
    @SerialName("cntry")
    var _cntry: String? = null
}
