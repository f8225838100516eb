package de.talnolor.data

import kotlinx.serialization.Serializable

/**
 * The route geometry of a section or journey, as segments of encoded polylines. [loaded] tells
 * whether the geometry was fetched from the server.
 */
@Serializable
class GisData(val segments: List<RouteSegment>? = null, var loaded: Boolean = false) {

    /** All points of all segments in order. */
    val coordinates: List<GeoPoint>
        get() = segments?.flatMap { it.gisRoute } ?: emptyList()

    fun isAvailable(): Boolean = !segments.isNullOrEmpty()

    fun hasPoints(): Boolean = coordinates.isNotEmpty()

    /** The route as one line of points; see [coordinates]. */
    fun getPoints(): List<GeoPoint> = coordinates
}
