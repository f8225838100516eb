package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The server's answer to an [HCIRequest]: an error for the whole request, or one result for each
 * service request, in the same order.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIResult")
class HCIResult(
    val ver: String? = null,
    val lang: String? = null,
    val err: String = "OK",
    val errTxt: String? = null,
    val svcResL: List<HCIServiceResultFrame> = emptyList()
)

/**
 * The result of one service request: its method, its error code ("OK" when it succeeded) and the
 * result, still encoded; [HciServiceMethod.decodeResult] reads it.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResultFrame")
class HCIServiceResultFrame(
    val meth: String,
    val err: String = "OK",
    val errTxt: String? = null,
    val res: JsonElement? = null
)
