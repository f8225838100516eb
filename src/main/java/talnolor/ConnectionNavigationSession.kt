package talnolor

import android.content.Context
import de.talnolor.data.GeoPoint
import de.talnolor.data.StopOver
import de.talnolor.utils.GeoUtils

/** Hears of a [NavigationSession]: its start, a change of the session and each update of its progress. */
interface NavigationSessionListener {
    fun onStarted()

    fun onSessionChanged(session: NavigationSession)

    fun onUpdated(update: NavigationUpdate)
}

/** Where a navigation stands: the section the device is in and how many of its stops are reached. */
data class NavigationUpdate(val sectionIndex: Int, val stopIndex: Int)

/** The device positions a session follows: the last one counts. */
class PositionTracker {
    var position: GeoPoint? = null
        private set

    fun update(point: GeoPoint) {
        position = point
    }

    fun reset() {
        position = null
    }
}

/**
 * The navigation along a connection by the device's position: the section whose stop lies nearest to the
 * last position is the current one, and each change is told to the session's listeners.
 */
class ConnectionNavigationSession(context: Context, data: Connection2, connectionInfo: ConnectionRequest?) :
    NavigationSession(context, data, connectionInfo) {
    @JvmField
    val positionTracker = PositionTracker()

    @JvmField
    var currentSectionIndex = -1

    @JvmField
    var currentStopIndex = 0

    override fun initialize(data: Connection2, connectionInfo: ConnectionRequest?) {
        this.data = data
        this.connectionInfo = connectionInfo
    }

    override fun onStartNavigation(): Boolean {
        startRequested = true
        return true
    }

    override fun onResumeNavigation(): Boolean {
        resumeCalled = true
        return false
    }

    override fun onStopNavigation() {
        stopCalled = true
    }

    /** Takes the device's new position; a change of section or stop is told to the listeners. */
    fun onPosition(point: GeoPoint) {
        if (!running) return
        positionTracker.update(point)
        val section = findCurrentSectionIndex()
        if (section == -1) {
            handleNoCurrentSection()
            return
        }
        val before = NavigationUpdate(currentSectionIndex, currentStopIndex)
        currentSectionIndex = section
        updateCurrentSection()
        if (before != NavigationUpdate(currentSectionIndex, currentStopIndex)) handleSectionChange()
    }

    /** The section with the stop nearest to the last position (the later one at a change), or -1 without a position. */
    fun findCurrentSectionIndex(): Int {
        val point = positionTracker.position ?: return -1
        val connection = data ?: return -1
        var best = -1
        var bestDistance = Int.MAX_VALUE
        for (i in 0 until connection.sectionCount) {
            for (stop in stopsOf(connection.getSection(i))) {
                val distance = stop.location.geoPoint?.let { GeoUtils.distance(point, it) } ?: continue
                if (distance <= bestDistance) {
                    bestDistance = distance
                    best = i
                }
            }
        }
        return best
    }

    /** Counts the stops of the current section reached: up to the one nearest to the position. */
    fun updateCurrentSection() {
        val point = positionTracker.position ?: return
        val stops = stopsOf(data.getSection(currentSectionIndex))
        val nearest = stops.indices.minByOrNull { i -> stops[i].location.geoPoint?.let { GeoUtils.distance(point, it) } ?: Int.MAX_VALUE }
        currentStopIndex = (nearest ?: -1) + 1
    }

    fun handleSectionChange() {
        notifyUpdated(NavigationUpdate(currentSectionIndex, currentStopIndex))
    }

    /** Without a position the progress stays where it was. */
    fun handleNoCurrentSection() {
    }

    private fun stopsOf(section: Section): List<StopOver> {
        val stops = (section as? JourneySection)?.stops
        return if (stops != null && stops.size() > 0) (0 until stops.size()).map { stops.get(it) }
        else listOf(section.departureStop, section.arrivalStop)
    }
}
