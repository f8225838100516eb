/*
 * Serializable enum of subscription states under a fixed serial name; toString returns each
 * constant's one-letter label.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIJourneySubscriptionState")
enum class HciSubscriptionState(val label: String) {
    F("F"),
    N("N"),
    U("U");

    override fun toString(): String = label
}
