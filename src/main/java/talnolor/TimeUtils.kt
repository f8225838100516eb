package talnolor

import de.talnolor.data.StopOver
import java.util.Calendar

/** Time helpers of the navigation cards. */
object TimeUtils {
    /** The (real where known) departure or arrival of [stop] on the day of [connection]. */
    @JvmStatic
    fun toCalendar(connection: Connection2, stop: StopOver, departure: Boolean): Calendar =
        connection.attributes.withTime(if (departure) stop.currentDepartureTime else stop.currentArrivalTime).toCalendar()
}
