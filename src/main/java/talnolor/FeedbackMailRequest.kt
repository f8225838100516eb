package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_FeedbackMail")
class FeedbackMailRequest (
	/** E-Mail-Adresse */
	val sendAddr: String,
	/** Token zur Erkennung von Bots, der aus dem Captcha bestimmt wird. */
	val captchaToken: String? = null,
	/** benutzerdefinierter Text */
	val mailText: String? = null,
	/** Anzeigename des Absenders der E-Mail */
	val sendName: String? = null,
) : BaseModel()
