package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The form of the texts the HCI server writes: plain, short for SMS, or for calendar entries.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCITextType")
enum class TextType {
    TEXT,
    TEXT_SMS,
    TEXT_CAL
}
