/*
 * Serializable edge record whose short serial names map to readable properties; message references
 * default to an empty list, direction to 0, and every other field to null.
 */
package talnolor

import kotlinx.serialization.SerialName

@kotlinx.serialization.Serializable
@SerialName("de.talnolor.hci.model.HCIHimMessageEdge")
internal class HimMessageEdgeDto(
    @SerialName("icoCrd") val iconCoord: HciCoord? = null,
    @SerialName("msgRefL") val messageRefs: List<Int> = emptyList(),
    @SerialName("polyG") val polyGroup: PolyGroup? = null,
    @SerialName("dir") val direction: Int = 0,
    @SerialName("fLocX") val fromLocX: Int? = null,
    @SerialName("icoX") val iconX: Int? = null,
    @SerialName("tLocX") val toLocX: Int? = null,
)
