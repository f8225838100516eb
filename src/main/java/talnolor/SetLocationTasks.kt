package talnolor

import de.talnolor.data.Location
import de.talnolor.map.viewmodel.MapViewModel

/** The location actions a map flyout hands to the map's [MapViewModel.LocationListener]. */
object LocationActions {
    const val START = 1
    const val TARGET = 2
    /** A via; the via's index is added. */
    const val VIA = 16
}

/** Sets [location] as the start of the map's trip request. */
class SetStartLocationTask(private val listener: MapViewModel.LocationListener, private val location: Location) : Runnable {
    override fun run() = listener.onLocationAction(location, LocationActions.START)
}

/** Sets [location] as the destination of the map's trip request. */
class SetTargetLocationTask(private val listener: MapViewModel.LocationListener, private val location: Location) : Runnable {
    override fun run() = listener.onLocationAction(location, LocationActions.TARGET)
}

/** Sets [location] as via number [index] of the map's trip request. */
class SetViaLocationTask(private val listener: MapViewModel.LocationListener, private val location: Location, private val index: Int) : Runnable {
    override fun run() = listener.onLocationAction(location, LocationActions.VIA + index)
}
