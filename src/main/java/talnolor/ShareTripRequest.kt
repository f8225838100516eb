/*
 * Serializable request for sharing a trip by context, with optional mail, SMS and captcha token;
 * its serial name replaces the class name in serialized form.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_ShareTrip")
class ShareTripRequest(
    val ctxRecon: String,
    val mail: ShareTripMail? = null,
    val modes: List<ShareTripMode>,
    val sms: ShareTripSms? = null,
    val captchaToken: String? = null,
) : BaseModel() {

    constructor(ctxRecon: String, modes: List<ShareTripMode>) : this(
        ctxRecon,
        modes = modes,
        mail = null,
        sms = null,
    )
}
