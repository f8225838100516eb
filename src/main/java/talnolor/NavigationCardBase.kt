/*
 * Wraps one section of a connection and reads its stop names and duration from it. The base
 * progress text ignores the navigation progress it is given.
 */
package talnolor

import androidx.lifecycle.LiveData
import de.talnolor.data.StopOver
import de.talnolor.utils.StringUtils
import de.talnolor.utils.Text

/** The card of one section ([index]) of a navigated connection. */
open class NavigationCardBase(
    @JvmField val connection: Connection2,
    @JvmField val index: Int,
    @JvmField val navigationProgress: LiveData<NavigationProgress?>
) {
    /**
     * Looked up once when the object is built; the stop getters below throw if this is null.
     */
    val section: Section? = connection.getSection(index)

    val departureStop: StopOver
        get() = section!!.departureStop

    val arrivalStop: StopOver
        get() = section!!.arrivalStop

    val title: String
        get() = departureStop.location.name + " – " + arrivalStop.location.name

    /** How long the section takes. */
    open fun getProgressText(mx: NavigationProgress?): Text =
        StringUtils.formatDurationMinutes(section?.duration ?: 0, StringUtils.DurationFormatType.NORMAL)
}
