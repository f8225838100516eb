package talnolor

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import de.talnolor.data.Journey
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.setEvent
import kotlinx.coroutines.launch

/**
 * The trains a train search finds (the server's journey match): the list, or the error, once the
 * load is done. A search that finds exactly one train opens it at once.
 */
class TrainSearchOverviewViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = JourneyRepository(application)

    private val mutableBusy = MutableLiveData(false)
    val isBusy: LiveData<Boolean> = mutableBusy

    private val mutableEvents = MutableLiveData<Result<List<Journey>>>()
    val eventsData: LiveData<Result<List<Journey>>> = mutableEvents

    private val mutableJourneyEvent = MutableLiveData<Event<Journey>?>()
    val journeyEvent: LiveData<Event<Journey>?> = mutableJourneyEvent

    /** A train to open in place of the list (the list is left first). */
    private val mutableCompactJourneyEvent = MutableLiveData<Event<Journey>?>()
    val compactJourneyEvent: LiveData<Event<Journey>?> = mutableCompactJourneyEvent

    private val mutableOffline = MutableLiveData(false)
    val offline: LiveData<Boolean> = mutableOffline

    /** True until the first load is started; a view created again does not load again. */
    var loadPending = true

    fun loadTrains(request: TrainSearchRequest, offline: Boolean) {
        mutableOffline.value = offline
        mutableBusy.value = true
        viewModelScope.launch {
            val result = repository.matchJourneys(request)
            mutableEvents.value = result
            mutableBusy.value = false
            result.getOrNull()?.singleOrNull()?.let { mutableCompactJourneyEvent.setEvent(it) }
        }
    }
}
