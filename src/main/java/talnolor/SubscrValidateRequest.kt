/*
 * Serializable request carrying a subscription id and an optional user id, encoded under the given
 * serial name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_SubscrValidate")
internal class SubscrValidateRequest(
    @JvmField val subscrId: Int,
    @JvmField val userId: String?,
) : BaseModel()
