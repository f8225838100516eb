package talnolor

import de.talnolor.data.Journey
import de.talnolor.data.Location

class AboBoardingViewModel: ViewModelBase() {
    val selectedJourney = MutableLiveData<Journey>()

    val selectedStopIndex = MutableLiveData(0)

    /**
     * Null while no journey is selected, when the index is outside allStops, or when that stop has
     * a negative index.
     */
    val selectedStopLocation: LiveDataMapping<Location?> =
        LiveDataTransformations.map(
            selectedStopIndex
        ) { index ->
            var location: Location? = null
            selectedJourney.value?.allStops?.let { allStops ->
                CollectionUtils.getOrNull(index, allStops)?.let { stopOver ->
                val stopIndex = if (stopOver.index < 0) null else stopOver
                val stopLocation = stopIndex?.location
                location = stopLocation
                }
            }
            location
        }

    val previewStopIndex = MutableLiveData(0)

    /**
     * Unlike selectedStopLocation, this keeps stops with a negative index.
     */
    val previewStopLocation: LiveDataMapping<Location?> =
        LiveDataTransformations.map(
            previewStopIndex
        ) { index ->
            selectedJourney.value?.allStops?.let { allStops ->
                CollectionUtils.getOrNull(index, allStops)?.let { stopOver ->
                    stopOver.location
                }
            }
        }
}
