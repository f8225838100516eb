/*
 * Holds a route segment as a list of geographic points, an encoded polyline, or both, along with
 * an optional style and integer-keyed locations. Whichever of the two forms is missing is derived
 * from the other. Equality depends on the polyline string, not the point list.
 */
package de.talnolor.data

import de.talnolor.utils.GooglePolylineUtils
import kotlinx.serialization.Serializable

@Serializable(with = GisRouteSerializer::class)
class RouteSegment(
    pointsSequence: List<GeoPoint>?,
    val style: SegmentStyle?,
    val locations: Map<Int, Location>?,
    private val googleCodedPolyInput: String?
) {

    // Prefers the given points and only decodes the polyline when none were passed
    val gisRoute: List<GeoPoint> by lazy {
        pointsSequence ?: GooglePolylineUtils.decode(googleCodedPolyInput)
    }

    /**
     * Runs after the lazy delegate is set up but before googleCodedPoly is initialised, so this
     * check comes before any encoding.
     */
    init {
        require(pointsSequence != null || googleCodedPolyInput != null) { "at least one of the following params must be defined: pointsSequence, googleCoddedPoly" }
    }

    /**
     * When no polyline was given, this forces gisRoute during construction and encodes the
     * supplied points.
     */
    val googleCodedPoly = googleCodedPolyInput ?: GooglePolylineUtils.encode(gisRoute)

    constructor(pointsSequence: List<GeoPoint>, style: SegmentStyle?) : this(
        pointsSequence,
        style,
        null,
        null
    )

    constructor(googleCoddedPoly: String, style: SegmentStyle?, locations: Map<Int, Location>?) : this(
        null, style, locations, googleCoddedPoly
    )

    /**
     * Two segments built from different point lists are equal whenever those lists encode to the
     * same polyline string.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RouteSegment) return false
        if (style != other.style) return false
        if (locations != other.locations) return false
        if (googleCodedPoly != other.googleCodedPoly) return false
        return true
    }

    override fun hashCode(): Int {
        var result = style?.hashCode() ?: 0
        result = 31 * result + (locations?.hashCode() ?: 0)
        result = 31 * result + (googleCodedPoly?.hashCode() ?: 0)
        return result
    }
}
