/*
 * Loads matching journeys, gives them all one creation timestamp, and publishes them to the map's
 * live journeys, keyed by handle data.
 */
package talnolor

import de.talnolor.data.DepartureFilter
import de.talnolor.map.viewmodel.MapLiveData

suspend fun FetchLiveJourneysTask.startFetchLiveJourneys() {
    mapViewModel.setLoadingFlag(true)

    val journeys = fetchMatchingJourneys()
    val timeStamp = DepartureFilter(0).timeStamp
    journeys.map { journeyEntity ->
        journeyEntity.setTimeStampCreated(timeStamp)

        journeyEntity.handle.data to journeyEntity
    }.toMap().also {
        MapLiveData.update(mapViewModel.liveJourneys, it)
    }

    mapViewModel.setLoadingFlag(false)
}
