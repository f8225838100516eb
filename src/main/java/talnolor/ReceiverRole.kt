package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Who receives the notifications a NotificationSearchRequest looks for: U, the user.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCINotificationReceiverRole")
enum class ReceiverRole {
    U
}
