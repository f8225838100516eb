/*
 * Navigation card for a journey section of a connection. It resolves the section as a ConSection
 * and caches its stops, product and destination at construction. From these it builds a progress
 * text with the remaining or overall stop count and a duration. It also builds a departure or
 * arrival platform text.
 */
package talnolor

import androidx.lifecycle.LiveData
import de.talnolor.android.R
import de.talnolor.data.DepartureFilter
import de.talnolor.data.JourneyStops
import de.talnolor.data.Product
import de.talnolor.utils.CalendarUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.Text

class JourneyNavigationCard(
    connection: Connection2, sectionIndex: Int,
    navigationProgress: LiveData<NavigationProgress?>
) : NavigationCardBase(connection, sectionIndex, navigationProgress) {
    /**
     * Read during construction through journeySection, so a section that is not a ConSection makes
     * the constructor throw IllegalArgumentException.
     */
    @JvmField
    val stops: JourneyStops = journeySection.getAllStops()

    @JvmField
    val product: Product = journeySection.product

    @JvmField
    val destination: String? = journeySection.destination

    /** The displayed section, which has to be a journey section. */
    val journeySection: ConSection
        get() = section as? ConSection
            ?: throw IllegalArgumentException("section $index is not a journey")

    override fun getProgressText(mx: NavigationProgress?): Text {
        // Progress counts as active only when it is active and refers to this card's section
        // index; null progress is inactive.
        val active = mx != null && mx.isActive && mx.index == index
        // Active: all stops minus those passed, e.g. 8 stops with 3 passed gives 5; inactive:
        // StopUtils.lastIndex(stops).
        val numStops = if (active) stops.size() - mx!!.passedStops else StopUtils.lastIndex(stops)
        val plural = if (active) {
            R.plurals.haf_navigate_card_ride_x_stops_remaining
        } else {
            R.plurals.haf_navigate_card_ride_x_stops_overall
        }
        val now = DepartureFilter(0)
        val currentSection = section
        var minutes = -1
        if (currentSection != null) {
            // Inactive uses the planned section duration with -1 mapped to 0; active uses minutes
            // from now until arrival at the section's arrival stop. Without a section minutes
            // stays -1.
            minutes = if (!active) {
                if (currentSection.duration == -1) 0 else currentSection.duration
            } else {
                CalendarUtils.getTimeDiff(TimeUtils.toCalendar(connection, currentSection.arrivalStop, false), now.toCalendar())
            }
        }
        // 60 minutes or more use the short format, e.g. 75 minutes is SHORT and 45 is NORMAL.
        val durationText: Text = StringUtils.formatDurationMinutes(
            minutes,
            if (minutes >= 60) StringUtils.DurationFormatType.SHORT else StringUtils.DurationFormatType.NORMAL
        )

        // The count both selects the plural form and fills its placeholder, and the duration is
        // embedded in the head duration format.
        return Text.FromPlurals(
            plural, numStops, numStops,
            Text.FromResource(R.string.haf_navigate_card_head_duration_format, durationText)
        )

    }

    /**
     * Both branches use the same platform description string, differing only in taking the
     * departure stop's departure platform or the arrival stop's arrival platform.
     */
    fun getPlatformText(departure: Boolean): Text {
        return if (departure) (StringUtils.formatPlatform(
            departureStop.departurePlatform,
            de.talnolor.common.R.string.haf_descr_platform
        )) else (StringUtils.formatPlatform(arrivalStop.arrivalPlatform, de.talnolor.common.R.string.haf_descr_platform))
    }
}
