/*
 * Serializable train-match mode whose serial name and toString both give its label, INTERVAL or
 * START.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIHimMatchTrainMatchMode")
enum class TrainMatchMode(val label: String) {
    @SerialName("INTERVAL") INTERVAL("INTERVAL"),
    @SerialName("START") START("START");

    override fun toString(): String = label
}
