package talnolor

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = FeedbackMailRequest.Serializer::class)
@SerialName("de.talnolor.hci.model.HCIServiceRequest_FeedbackMail")
class FeedbackMailRequest (
	/** E-Mail-Adresse */
	val sendAddr: String,
	/** Token zur Erkennung von Bots, der aus dem Captcha bestimmt wird. */
	val captchaToken: String?,
	/** benutzerdefinierter Text */
	val mailText: String?,
	/** Anzeigename des Absenders der E-Mail */
	val sendName: String?,
) : BaseModel() {

	@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
	object Serializer : GeneratedSerializer<FeedbackMailRequest> {

		/**
		 * Element indices 0 to 3 must follow the constructor and childSerializers order; the flag
		 * marks an element as optional.
		 */
		override val descriptor: SerialDescriptor =
			PluginGeneratedSerialDescriptor("de.talnolor.hci.model.HCIServiceRequest_FeedbackMail", this, 4).apply {
				addElement("sendAddr", false)
				addElement("captchaToken", true)
				addElement("mailText", true)
				addElement("sendName", true)
			}

		override fun childSerializers(): Array<KSerializer<*>> =
			arrayOf(
				String.serializer(),
				String.serializer().nullable,
				String.serializer().nullable,
				String.serializer().nullable
			)

		override fun deserialize(decoder: Decoder): FeedbackMailRequest {
			val desc = descriptor
			val dec = decoder.beginStructure(desc)
			var localSendAddr: String? = null
			var localCaptchaToken: String? = null
			var localMailText: String? = null
			var localSendName: String? = null
			var done = false
			// One bit per element read: 1 sendAddr, 2 captchaToken, 4 mailText, 8 sendName. For
			// example, reading sendAddr and mailText gives 5.
			var flags = 0
			dec.decodeSequentially()
			while (!done) {
				// Elements may arrive in any order; an index outside 0 to 3 throws
				// UnknownFieldException.
				when (val i = dec.decodeElementIndex(desc)) {
					CompositeDecoder.DECODE_DONE -> done = true
					0 -> {
						localSendAddr = dec.decodeStringElement(desc, 0)
						flags = flags or 1
					}
                    1 -> {
						localCaptchaToken = dec.decodeNullableSerializableElement(
			desc, 1, String.serializer(), localCaptchaToken
)
						flags = flags or 2
					}
					2 -> {
						localMailText = dec.decodeNullableSerializableElement(
			desc, 2, String.serializer(), localMailText
)
						flags = flags or 4
					}
					3 -> {
						localSendName = dec.decodeNullableSerializableElement(
			desc, 3, String.serializer(), localSendName
)
						flags = flags or 8
					}
					else -> throw UnknownFieldException(i)
				}
			}
			dec.endStructure(desc)
			// sendAddr is the only required element
			if ((flags and 1) != 1) {
				throwMissingFieldException(flags, 1, desc)
			}
			// The flag check above means sendAddr was decoded, so the !! cannot fail here.
			return FeedbackMailRequest(localSendAddr!!, localCaptchaToken, localMailText, localSendName)
		}

		override fun serialize(encoder: Encoder, obj: FeedbackMailRequest) {
			val desc = descriptor
			val enc = encoder.beginStructure(desc)
			enc.encodeStringElement(desc, 0, obj.sendAddr)
			// A null optional field is written only when the encoder is set to encode defaults;
			// otherwise it is left out.
			if (enc.shouldEncodeElementDefault(desc, 1) || obj.captchaToken != null) {
				enc.encodeNullableSerializableElement(desc, 1, String.serializer(), obj.captchaToken)
			}
			if (enc.shouldEncodeElementDefault(desc, 2) || obj.mailText != null) {
				enc.encodeNullableSerializableElement(desc, 2, String.serializer(), obj.mailText)
			}
			if (enc.shouldEncodeElementDefault(desc, 3) || obj.sendName != null) {
				enc.encodeNullableSerializableElement(desc, 3, String.serializer(), obj.sendName)
			}
			enc.endStructure(desc)
		}

		override fun typeParametersSerializers(): Array<KSerializer<*>> =
			emptyArray()
	}

	companion object {
		/**
		 * Returns the hand-written Serializer for lookups through the companion.
		 */
		fun serializer(): KSerializer<FeedbackMailRequest> = Serializer
	}
}
