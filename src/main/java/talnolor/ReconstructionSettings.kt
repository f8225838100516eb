/*
 * Serializable settings with optional flags and times, plus a combined-comparison switch that
 * defaults to true when absent.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIReconstructionSettings")
class ReconstructionSettings(
    val flags: ReconstructionFlags? = null,
    val times: ReconstructionTimes? = null,
    val useCombinedComparison: Boolean = true
)
