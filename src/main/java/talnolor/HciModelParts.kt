package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The circle of a [GeoSelection]: its centre and the distances (metres) between which it lies. */
@Serializable
@SerialName("de.talnolor.hci.model.HCIGeoRing")
class GeoRing(
    val cCrd: HciCoord? = null,
    val maxDist: Int = 0,
    val minDist: Int = 0
)

/** What a reconstruction of [ReconstructionSettings] may change of the trip. */
@Serializable
@SerialName("de.talnolor.hci.model.HCIReconstructionFlags")
class ReconstructionFlags

/** Which times a reconstruction of [ReconstructionSettings] compares. */
@Serializable
@SerialName("de.talnolor.hci.model.HCIReconstructionTimes")
class ReconstructionTimes

/** A note on a stretch of a [Polyline]. */
@Serializable
@SerialName("de.talnolor.hci.model.HCIPolylineAnnotation")
class PolylineAnnotation

/** A point of a [Polyline] that stands for a location of the common list. */
@Serializable
@SerialName("de.talnolor.hci.model.HCIPolylineLocRef")
class PpLocRef
