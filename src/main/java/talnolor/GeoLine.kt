package talnolor

import de.talnolor.data.GeoPoint

/** A line through geo points, in order. */
class GeoLine(@JvmField val points: List<GeoPoint>) {
    constructor(point: GeoPoint) : this(listOf(point))
}
