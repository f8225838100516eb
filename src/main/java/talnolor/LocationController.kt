package talnolor

import de.talnolor.data.GeoPoint

/** The location search's position state: what shows the distances from the current position, and the request of position updates. */
class LocationController(@JvmField val positionUpdater: PositionUpdater, @JvmField val locationRequest: LocationServiceRequest) {
    fun setCurrentPosition(point: GeoPoint) = positionUpdater.setCurrentPosition(point)
}

/** Shows the distances from a newly known current position. */
interface PositionUpdater {
    fun setCurrentPosition(point: GeoPoint)
}

/** Hands a position to its [PositionUpdater] on the UI thread. */
class PositionUpdateTask(private val updater: PositionUpdater, private val point: GeoPoint) : Runnable {
    override fun run() = updater.setCurrentPosition(point)
}
