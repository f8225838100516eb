package talnolor

import de.talnolor.data.StopOver
import java.util.Calendar

/** The home modules name these helpers ConnectionTimeUtils. */
typealias ConnectionTimeUtils = TimeUtils

/** Time helpers of the navigation cards. */
object TimeUtils {
    /** The (real where known) departure or arrival of [stop] on the day of [connection]. */
    @JvmStatic
    fun toCalendar(connection: Connection2, stop: StopOver, departure: Boolean): Calendar =
        connection.attributes.withTime(getTime(stop, departure)).toCalendar()

    /** The (real where known) departure or arrival of [stop], in minutes after its connection's day. */
    @JvmStatic
    fun getTime(stop: StopOver, departure: Boolean): Int =
        if (departure) stop.currentDepartureTime else stop.currentArrivalTime
}
