/*
 * Holds the events screen's state. load fetches the chosen day through EventFeed on the IO
 * dispatcher and keeps the answer in day, and publish filters it by groupId into events. setDate
 * reloads, while setGroup only filters again. All LiveData values are set on the main thread from
 * viewModelScope.
 */
package de.talnolor.events

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.talnolor.data.DepartureFilter
import de.talnolor.data.request.events.EventGroup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import talnolor.Event
import java.io.IOException

/** The events of the chosen day, narrowed to the chosen event group (all groups when none is chosen). */
class EventsViewModel : ViewModel() {

    /**
     * Null before the first answer and after a failed one.
     */
    private var day: EventDay? = null
    /**
     * Null means every group is shown.
     */
    private var groupId: String? = null
    private var loading: Job? = null

    private val mutableDate = MutableLiveData(DepartureFilter())
    private val mutableGroups = MutableLiveData<List<EventGroup>>(emptyList())
    private val mutableEvents = MutableLiveData<List<Event>>(emptyList())
    private val mutableLoading = MutableLiveData(false)
    private val mutableError = MutableLiveData<String?>(null)

    val date: LiveData<DepartureFilter> = mutableDate
    val groups: LiveData<List<EventGroup>> = mutableGroups
    val events: LiveData<List<Event>> = mutableEvents
    val isLoading: LiveData<Boolean> = mutableLoading
    val error: LiveData<String?> = mutableError

    fun setDate(date: DepartureFilter) {
        mutableDate.value = date
        load()
    }

    fun setGroup(groupId: String?) {
        this.groupId = groupId
        publish()
    }

    fun load() {
        val date = mutableDate.value ?: DepartureFilter()
        mutableLoading.value = true
        // the answer for an earlier day must not overwrite this one
        loading?.cancel()
        // A cancelled job ends with CancellationException, which neither catch handles, so the
        // loading flag, groups and events are left to the newer job.
        loading = viewModelScope.launch {
            try {
                day = withContext(Dispatchers.IO) { EventFeed.load(date) }
                mutableError.value = null
            } catch (e: IOException) {
                day = null
                mutableError.value = e.message
            } catch (e: org.json.JSONException) {
                day = null
                mutableError.value = e.message
            }
            // Cleared before publish, so the screen's empty text can already show for an empty
            // result.
            mutableLoading.value = false
            // The chosen group is kept across loads, so if the new day lacks it, the filtered list
            // is empty.
            mutableGroups.value = day?.groups ?: emptyList()
            publish()
        }
    }

    private fun publish() {
        val all = day?.events ?: emptyList()
        mutableEvents.value = groupId?.let { id -> all.filter { it.groupId == id } } ?: all
    }
}
