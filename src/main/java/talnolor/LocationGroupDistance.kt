package talnolor

/** The distance from one LocationGroup to another, queued by QueueAdder. */
class LocationGroupDistance(val origin: LocationGroup, val location: LocationGroup, val distance: Int)
