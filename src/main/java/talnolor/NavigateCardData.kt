package talnolor

import android.content.Context
import de.talnolor.data.GeoPoint
import de.talnolor.data.Product
import de.talnolor.data.StopOver
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.Text

/** What a connection section's card ([NavigateCardFragment]) shows: section [index] of [connection]. */
class NavigateCardData(connection: Connection2, index: Int) {
    private val connectionSection: Section = connection.getSection(index)

    val isWalk: Boolean = connectionSection !is ConSection

    /** Where the section starts. */
    val locationName: String? = connectionSection.departureStop.location.name

    /** The ride to take: this section's own, or the one after the walk. */
    val followingJourney: ConSection? = connectionSection as? ConSection
        ?: (index + 1).takeIf { it < connection.sectionCount }?.let { connection.getSection(it) as? ConSection }

    val hasFollowingJourney: Boolean = followingJourney != null
    val signetProduct: Product? = followingJourney?.product
    val departureStop: StopOver? = followingJourney?.departureStop

    // The app has no check-in/check-out ticketing: neither is shown.
    val showCheckin = false
    val checkinProduct: Product? = null
    val checkinLabel: Text? = null
    val showCheckout = false
    val checkoutProduct: Product? = null
    val checkoutLabel: Text? = null

    val section = NavigationSection(connectionSection)

    fun productResources(context: Context) = ProductResourceProvider(context, connectionSection)

    /** A section of the navigation: its stops along its polyline. */
    class NavigationSection(val connectionSection: Section) {
        val journey = NavigationJourney(connectionSection)
    }

    class NavigationJourney(section: Section) {
        val polyline: List<GeoPoint> = section.polyline?.coordinates.orEmpty()
        val stops: List<NavigationStop> = (if (section is ConSection) section.allStops.toList() else listOf(section.departureStop, section.arrivalStop))
            .let { stops -> stops.mapIndexed { i, stop -> NavigationStop(stop, nearest(stop), stops.getOrNull(i + 1)?.let { nearest(it) } ?: -1) } }

        /** The polyline point nearest to [stop], -1 when there is none. */
        private fun nearest(stop: StopOver): Int {
            val point = stop.location.geoPoint ?: return -1
            return polyline.indices.minByOrNull {
                val dLat = polyline[it].latitude - point.latitude
                val dLon = polyline[it].longitude - point.longitude
                dLat * dLat + dLon * dLon
            } ?: -1
        }
    }

    /** A stop of a section; its part of the polyline runs from [polylineStartIndex] to [polylineEndIndex] (-1: unset). */
    class NavigationStop(val stop: StopOver, val polylineStartIndex: Int, val polylineEndIndex: Int)
}

/** The colour of the section's line. */
val ProductResourceProvider.lineBackgroundColor: Int
    get() = backgroundColor

/** A section's product, as the card's product icon reads it. */
typealias ProductInfo = Section
