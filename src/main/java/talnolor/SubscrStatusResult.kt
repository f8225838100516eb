/*
 * Serializable service result holding a ResultInfo and a techMsgL string list that defaults to
 * empty.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_SubscrStatus")
class SubscrStatusResult(
        val result: ResultInfo,
        val techMsgL: List<String> = emptyList()
) : ServiceResult()
