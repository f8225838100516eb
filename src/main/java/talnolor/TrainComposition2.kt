/*
 * Serializable train composition with name and number required and carriages, operator and
 * category optional, defaulting to empty or null under single-letter keys.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCITrainCompositionCT")
class TrainComposition2(
	@SerialName("i") val name: String,
	@SerialName("l") val number: Int,
	@SerialName("A") val carriages: List<TrainCarriage> = emptyList(),
	@SerialName("s") val operator: String? = null,
	@SerialName("t") val category: String? = null
)
