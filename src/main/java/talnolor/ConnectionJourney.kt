/*
 * Adapts a raw HciJourney to the Journey interface by resolving its index fields (stop, styles,
 * images) against the shared CommonData tables. The stop and product are fixed at construction.
 * The full stop sequence arrives later through accept, the DataCallback hook, and
 * hasStopSequenceLoaded reports whether it has arrived. Equality and hashing depend only on the
 * journey id.
 */
package talnolor

import de.talnolor.data.GeoPoint
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Journey
import de.talnolor.data.JourneyHandle
import de.talnolor.data.JourneyStops
import de.talnolor.data.Product
import de.talnolor.data.SegmentStyle

open class ConnectionJourney(@JvmField val journey: HciJourney, @JvmField val common: CommonData) : Journey, DataCallback {

    /**
     * Construction throws if journey.stopIndex does not resolve to a stop in common.stops, so no
     * instance exists without a stop.
     */
    @JvmField
    val stop: StopData = ListUtils.getItem(common.stops, journey.stopIndex)
        ?: throw AssertionError("list item must not be null")

    @JvmField
    var allStops: JourneyStops? = null

    /**
     * Declared after stop because property initializers run in order and the factory reads stop.
     */
    @JvmField
    val product: Product = ProductFactory.create(stop, common)

    final override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ConnectionJourney) {
            return false
        }
        // A null id on this side makes the result false unless both references are the same
        // instance.
        return journey.journeyId?.equals(other.journey.journeyId) == true
    }

    final override fun getAllStops(): JourneyStops? {
        return allStops
    }

    override fun getDestination(): String? {
        return journey.destination
    }

    final override fun getDetailStyle(): SegmentStyle {
        return styleAt(journey.detailStyleIndex)
    }

    final override fun getFrequency(): Frequency? {
        // Each journey in the frequency becomes its own ConnectionJourney sharing common, with its
        // stop list filled in at once. An empty or null list yields a Frequency with null
        // journeys.
        val frequency = journey.frequency ?: return null
        val journeys = frequency.journeys
        var connectionJourneys: ArrayList<ConnectionJourney>? = null
        if (!journeys.isNullOrEmpty()) {
            connectionJourneys = ArrayList(journeys.size)
            for (i in journeys.indices) {
                val singleJourney = journeys[i]
                val journey = ConnectionJourney(singleJourney, common)
                journey.allStops = JourneyStyleFactory.createJourneyStops(singleJourney, common)
                connectionJourneys.add(journey)
            }
        }
        return Frequency(connectionJourneys, frequency.intervalMinutes, frequency.repetitions)
    }

    final override fun getHandle(): JourneyHandle {
        return ConnectionHandle(journey.journeyId)
    }

    final override fun getImageUrls(): List<String> {
        val urls = ArrayList<String>()
        val images = common.images
        for (imageIndex in journey.imageIndices) {
            // Each index is applied directly to common.images, so an out-of-range index throws.
            urls.add(images[imageIndex].url)
        }
        return urls
    }

    override fun getOrigin(): String? {
        return null
    }

    final override fun getOverviewStyle(): SegmentStyle {
        return styleAt(journey.overviewStyleIndex)
    }

    fun styleAt(index: Int?): SegmentStyle {
        // A null or negative index, or a missing style table, yields a default SegmentStyle.
        if (index == null || index < 0 || common.styles == null) {
            return SegmentStyle()
        }

        val cdStyle = common.styles!![index]
        return ListUtils.createStyle(cdStyle, common, stop)
    }

    override fun getPosition(): GeoPoint? {
        val position = journey.position ?: return null
        // The y coordinate is passed to GeoPoint first and x second.
        return GeoPoint(position.yCoordinate, position.xCoordinate)
    }

    override fun getProblemState(): TalnolorDataTypes.ProblemState {
        return TalnolorDataTypes.ProblemState.NOINFO
    }

    final override fun getProduct(): Product {
        return product
    }

    final override fun hasStopSequenceLoaded(): Boolean {
        return allStops != null
    }

    final override fun hashCode(): Int {
        return journey.journeyId?.hashCode() ?: 0
    }

    final override fun isAllStopsAvailable(): Boolean {
        return !journey.journeyId.isNullOrEmpty()
    }

    final override fun isSubscribable(): Boolean {
        val subscriptionState = journey.subscriptionState
        // Both a missing state and state N mean the journey is not subscribable.
        return subscriptionState != null && subscriptionState != HciSubscriptionState.N
    }

    final override fun accept(journeyStops: JourneyStops) {
        allStops = journeyStops
    }

}
