package talnolor

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.toRequestError
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Loads a connection of the details screen anew from the server (reconstruction) when it is refreshed. */
class ConnectionListViewModel(application: Application) : AndroidViewModel(application) {
    private val mutableLoading = MutableLiveData(false)
    private val mutableError = MutableLiveData<RequestError?>()
    private val mutableLoaded = MutableLiveData<Event<Connection2>>()
    private var job: Job? = null

    val isLoading: LiveData<Boolean> = mutableLoading

    /** Why the last load failed; null after a load that worked. */
    val error: LiveData<RequestError?> = mutableError

    /** The connection as the server gave it anew. */
    val loadedEvent: LiveData<Event<Connection2>> = mutableLoaded

    /** A new search result for the details screen to swipe through. */
    val resultEvent: LiveData<Event<ConnectionResult>> = MutableLiveData()

    var requestSource: RequestSource = OnlineRequestSource(application)

    fun launchLoad(connection: Connection2) {
        job?.cancel()
        mutableLoading.value = true
        job = viewModelScope.launch {
            requestSource.refreshConnection(connection, null, null)
                .onSuccess {
                    mutableError.value = null
                    mutableLoaded.value = Event(it)
                }
                .onFailure { mutableError.value = it.toRequestError() }
            mutableLoading.value = false
        }
    }
}
