/*
 * A serializable model that carries only a userId and is encoded under a fixed serial name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_SubscrUserDetails")
class SubscriptionUserDetails(val userId: String) : BaseModel() {
    companion object
}
