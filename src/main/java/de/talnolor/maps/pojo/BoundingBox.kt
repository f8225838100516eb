package de.talnolor.maps.pojo

import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect
import kotlinx.serialization.Serializable

/** A map area given by its lower left and upper right corners (map configuration form of a [GeoRect]). */
@Serializable
data class BoundingBox(val lowerLeft: GeoPoint, val upperRight: GeoPoint)

fun GeoRect.toBoundingBox(): BoundingBox = BoundingBox(lowerLeft, upperRight)
