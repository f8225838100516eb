package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

typealias IosStartConfig = BfIosHolder

typealias CmzeHolder = BfIosHolder

/**
 * HCI model: Start and end of the accessibility (barrier-free) notices per platform, the 'einfach raus' switch and cMZE.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIBfSettings")
class BfIosHolder {
    @SerialName("bfIOSStart")
    var _bfIOSStart: String? = null
    @SerialName("bfIOSEnd")
    var _bfIOSEnd: String? = null
    @SerialName("bfAndroidEnd")
    var _bfAndroidEnd: String? = null
    @SerialName("einfachRaus")
    var _einfachRaus: Boolean? = null
    @SerialName("cMZE")
    var _cMZE: Int = 0
}
