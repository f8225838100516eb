/*
 * Holds a chosen journey and two stop positions in it, a selected one and a preview one, and maps
 * each position to the location of the stop at that position in the journey's stop list.
 */
package talnolor

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import de.talnolor.data.Journey
import de.talnolor.data.Location
import de.talnolor.utils.CollectionUtils

class AboBoardingViewModel: ViewModelBase() {
    val selectedJourney = MutableLiveData<Journey>()

    val selectedStopIndex = MutableLiveData(0)

    /**
     * Recomputed only when the index changes, reading the journey at that moment; an index past
     * the end of the list, or no journey, gives null.
     */
    val selectedStopLocation: LiveData<Location?> =
        selectedStopIndex.map { index ->
            var location: Location? = null
            selectedJourney.value?.allStops?.let { allStops ->
                CollectionUtils.getOrNull(index, allStops.stops)?.let { stopOver ->
                val stopIndex = if (stopOver.index < 0) null else stopOver
                val stopLocation = stopIndex?.location
                location = stopLocation
                }
            }
            location
        }

    val previewStopIndex = MutableLiveData(0)

    val previewStopLocation: LiveData<Location?> =
        previewStopIndex.map { index ->
            selectedJourney.value?.allStops?.let { allStops ->
                CollectionUtils.getOrNull(index, allStops.stops)?.let { stopOver ->
                    stopOver.location
                }
            }
        }
}
