/*
 * Serializable service result carrying a channel result and technical messages, which default to
 * an empty list.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_SubscrChannelSendDetails")
class SubscrChannelSendResult(
    val result: ChannelResult,
    val techMsgL: List<String> = emptyList()
) : ServiceResult()
