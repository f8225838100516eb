package talnolor

import de.talnolor.data.GeoPoint
import de.talnolor.data.Location

/** Traffic along an individual-transport section: the places of its reports and the stretches it slows. */
class TrafficInformation(val marker: List<Location> = emptyList(), val segments: List<TrafficSegment> = emptyList())

/** A stretch of road with traffic, drawn in its style's colour. */
class TrafficSegment(val points: List<GeoPoint>, val style: TrafficSegmentStyle? = null)

class TrafficSegmentStyle(val color: Int, val zIndex: Int)
