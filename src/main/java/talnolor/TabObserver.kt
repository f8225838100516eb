package talnolor

import de.talnolor.data.Location
import de.talnolor.ui.planner.screen.ConnectionRequestScreen

/** Kind 2: a location picked in the request screen's location history tab goes into the form. */
class TabObserver(private val kind: Int, private val target: Any) : (Location) -> Unit {
    override fun invoke(location: Location) {
        when (kind) {
            2 -> (target as ConnectionRequestScreen).controller.handleLocation(location)
        }
    }
}
