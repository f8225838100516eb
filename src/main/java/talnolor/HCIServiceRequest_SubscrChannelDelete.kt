package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Used to delete a channel from user's channel subscriptions.
 * @param channelId The identifier for the channel.
 * @param userId The identifier for the user.
 */

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_SubscrChannelDelete")
class HCIServiceRequest_SubscrChannelDelete(
    val channelId: String,
    val userId: String
) : HCIServiceRequest() {
    companion object;
}
