package talnolor

import de.talnolor.data.Location

/** A location picked in the history goes straight into the request screen's pending field (start or target). */
class StationLocationAction(private val stationProxy: ConnectionActions) : (Location, Boolean) -> Unit {
    override fun invoke(location: Location, addVia: Boolean) {
        stationProxy.handleLocation(location)
    }
}

/** The same action as the request screen's history observer names it. */
typealias DirectLocationAction = StationLocationAction
