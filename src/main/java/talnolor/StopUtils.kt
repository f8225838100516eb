package talnolor

import de.talnolor.data.JourneyStops

/** Stop-list helpers of the navigation cards. */
object StopUtils {
    /** The index of the last stop: the number of stops a ride passes after boarding. */
    @JvmStatic
    fun lastIndex(stops: JourneyStops): Int = stops.size() - 1
}
