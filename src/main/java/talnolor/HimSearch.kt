package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Asks the server for the traffic messages (HIM messages) valid between begin and end
 * (dates yyyyMMdd, times HHmmss), at most [maxNum] of them (HciServiceMethod.HIM_SEARCH).
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_HimSearch")
class HimSearchRequest(
    val dateB: String? = null,
    val timeB: String? = null,
    val dateE: String? = null,
    val timeE: String? = null,
    val maxNum: Int = 0
) : HCIServiceRequest()

/** The server's answer to a [HimSearchRequest]: the messages, the most important first. */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_HimSearch")
class HimSearchResult(
    val msgL: List<HimMessage> = emptyList()
) : HCIServiceResult()

/** One traffic message: its headline and text, priority and category, and when it is valid. */
@Serializable
@SerialName("de.talnolor.hci.model.HCIHimMessage")
class HimMessage(
    val hid: String,
    val head: String? = null,
    val text: String? = null,
    val prio: Int = 0,
    val cat: String? = null,
    val sDate: String? = null,
    val sTime: String? = null,
    val eDate: String? = null,
    val eTime: String? = null
)
