/*
 * Serializable holder whose fields use short serial names and all have defaults, so absent keys
 * decode as empty list, false, type A, null or zero.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCITrainCompositionPD")
internal class TrainComposition(
    @SerialName("PS")
    val items: List<TrainCompositionItem> = listOf(),
    @SerialName("b")
    val flagSet: Boolean = false,
    @SerialName("d")
    val type: TrainCompositionType = TrainCompositionType.A,
    @SerialName("i")
    val name: String? = null,
    @SerialName("s")
    val count: Int = 0,
    @SerialName("x")
    val limit: Int? = null,
)
