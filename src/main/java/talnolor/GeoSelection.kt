package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * HCIGeoSelection
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIGeoSelection")
class GeoSelection constructor(
	var rect: HciGeoRect? = null,
	val ring: GeoRing? = null
)
