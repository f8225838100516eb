package talnolor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import de.talnolor.data.Location
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.setEvent

/**
 * The history tabs of a request screen and the screen itself share this (the screen's view model):
 * the tabs post what the user picks or deletes, the screen acts on it.
 */
class HistoryViewModel : ViewModel() {

    /** A message for the user (string resource) when a picked item can't be used. */
    val error = MutableLiveData<Event<Int>>()

    /** A location deleted from the location history; its deletion can be undone until the next one. */
    val stationDeleteEvent = MutableLiveData<Event<HistoryItem<SmartLocation>>>()

    /** A saved connection picked in the stored-connections tab. */
    val selectedConnections = MutableLiveData<Event<Connection2>>()

    /** A location history entry picked in the location tab (the request screen marks it used and puts it in the form). */
    val selectedJourneys = MutableLiveData<Event<HistoryItem<SmartLocation>>>()

    /** A location picked for the form; the request screen hands it to the pending field (TabObserver kind 2). No tab posts it now: the location tab posts [selectedJourneys]. */
    val locations = MutableLiveData<Event<Location>>()

    /** A past request picked in the request tab. */
    val lastSearchRequests = MutableLiveData<Event<RequestParams2>>()

    fun selectRequest(item: HistoryItem<RequestParams2>) {
        if (item.data is ConnectionRequest) {
            lastSearchRequests.setEvent(item.data)
        } else {
            error.setEvent(de.talnolor.android.R.string.haf_history_error_request)
        }
    }

    fun selectLocation(item: HistoryItem<SmartLocation>) = selectedJourneys.setEvent(item)

    fun selectConnection(item: HistoryItem<Connection2>) = selectedConnections.setEvent(item.data)
}
