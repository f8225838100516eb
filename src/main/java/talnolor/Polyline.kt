package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Polyline of the HCI model, serialized as `de.talnolor.hci.model.HCIPolyline`.
 *
 * @param delta Serialized as `delta`; the only required field.
 * @param annotations Serialized as `annoL`.
 * @param crdNumbers Serialized as `crdNumL`.
 * @param ppLocRefs Serialized as `ppLocRefL`.
 * @param crdEncDist Serialized as `crdEncDist`.
 * @param crdEncF Serialized as `crdEncF`.
 * @param crdEncS Serialized as `crdEncS`.
 * @param crdEncYX Serialized as `crdEncYX`.
 * @param crdEncZ Serialized as `crdEncZ`.
 * @param dim Serialized as `dim`. Default is 2.
 * @param lDrawStyle Serialized as `lDrawStyleX`.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIPolyline")
class Polyline(
    val delta: Boolean,
    @SerialName("annoL") val annotations: List<PolylineAnnotation> = emptyList(),
    @SerialName("crdNumL") val crdNumbers: List<Int> = emptyList(),
    @SerialName("ppLocRefL") val ppLocRefs: List<PpLocRef> = emptyList(),
    val crdEncDist: String? = null,
    val crdEncF: String? = null,
    val crdEncS: String? = null,
    val crdEncYX: String? = null,
    val crdEncZ: String? = null,
    val dim: Int = 2,
    @SerialName("lDrawStyleX") val lDrawStyle: Int? = null
)
