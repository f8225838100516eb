/*
 * Shows one stop of a connection journey as a list item. The journey is the connection at
 * connectionIndex in the first section of a tariff result. The init block builds the StopOver once
 * with StopItemBuilder, marks it as origin or destination and hides its arrival and departure
 * times. The getters return that cached stop or read the journey's fields. isDestination also
 * decides whether the journey's last stop name is reported as the destination or as the origin.
 */
package talnolor

import de.talnolor.data.DepartureFilter
import de.talnolor.data.GeoPoint
import de.talnolor.data.TalnolorDataTypes.ProblemState
import de.talnolor.data.StopOver

class JourneyStopItem(result: TariffResult, connectionIndex: Int, private val isDestination: Boolean) : ConnectionJourney(
    (result.sections[0].data as ConnectionSection).connections[connectionIndex],
    (result.sections[0].data as ConnectionSection).common
), ListItem {
    private val stopOver: StopOver

    override fun getJourneyStop(): StopOver {
        return stopOver
    }

    override fun getDepartureFilter(): DepartureFilter {
        return ListUtils.toDepartureFilter(journey.products)
    }

    override fun getDestination(): String? {
        return if (isDestination) journey.lastStopName else null
    }

    override fun getOrigin(): String? {
        return if (isDestination) null else journey.lastStopName
    }

    override fun getPosition(): GeoPoint? {
        val coord = journey.coordinate ?: return null
        // GeoPoint takes the y coordinate first and the x coordinate second.
        return GeoPoint(coord.yCoordinate, coord.xCoordinate)
    }

    override fun getProblemState(): ProblemState {
        val stop = journey.stopData!!
        // An unconfirmed, unreachable, delayed or skipped stop counts as cancelled, and so does a
        // cancelled journey; the result is in time only when none of these apply.
        if (stop.confirmed == false || stop.reachable == false || stop.delayed || stop.skipped) {
            return ProblemState.CANCEL
        }
        return if (journey.cancelled) ProblemState.CANCEL else ProblemState.INTIME
    }

    init {
        // Construction fails when the journey has no stop data, so the builder below always
        // receives a stop.
        val stopData = journey.stopData ?: throw IllegalStateException("Undefined journey stop")
        val builder = StopItemBuilder(stopData, common, journey.computeIndex())
        val builderCommon = builder.common
        // Applies the stop plan to the builder's stops, passing the station that matches the
        // journey's stop ids, or null when none matches.
        ListUtils.applyStop(
            builder.stops,
            journey.stopPlan,
            builderCommon,
            false,
            ListUtils.findStop(builderCommon.stations, journey.stopIds)?.stopId
        )
        if (isDestination) {
            builder.asDestination()
        } else {
            builder.asOrigin()
        }
        builder.showArrival = false
        builder.showDeparture = false
        stopOver = builder.build()
    }
}
