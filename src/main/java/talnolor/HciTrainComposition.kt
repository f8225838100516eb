/*
 * Serializable holder for a train composition record that maps short wire names to Kotlin fields.
 * Every field has a default, so keys missing from the input become empty lists, null or zero.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCITrainComposition")
class HciTrainComposition(
    @SerialName("stcGX") @JvmField val stationCodes: List<Int> = emptyList(),
    @SerialName("tcocX") @JvmField val trainCodes: List<Int> = emptyList(),
    @SerialName("stcDataX") @JvmField var stcData: Int? = null,
    @SerialName("stcLDir") @JvmField val trainComposition: LeavingDirection? = null,
    @SerialName("tcM") @JvmField val count: Int = 0,
    @SerialName("tcpdX") @JvmField val trainClass: Int? = null,
    @SerialName("tctcX") @JvmField val trainTypeCode: Int? = null
) {
    /**
     * Reads of stcDataX go through the delegate built from a reference to the mutable stcData
     * field and the listed keys, not through the field directly.
     */
    val stcDataX by HciExtensionProperties.createNullableProperty(
        this::stcData,
        "SBB.7", "SBB.8", "SBB.9", "SBB.10", "SBB.11", "SBB.12", "SBB.13", "SBB.14", "SBB.15", "SBB.16", "SBB.17", "SBB.18", "SBB.19", "SBB.20", "SBB.21", "SBB.22", "SBB.23", "SBB.24", "SBB.25", "SBB.26", "SBB.27", "SBB.28"
    )
}
