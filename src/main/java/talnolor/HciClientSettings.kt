package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Settings the server keeps for a client; [distributionChannel] is the channel the client sells
 * through.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIClientSettings")
class HciClientSettings {
    @SerialName("rmvDistributionChannel")
    var distributionChannel: String? = null
}
