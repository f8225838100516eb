package talnolor

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import de.talnolor.utils.livedata.Event
import kotlinx.coroutines.launch

/** Loads a connection of the details screen anew from the server (reconstruction) when it is refreshed. */
class ConnectionListViewModel(application: Application) : AndroidViewModel(application), BaseConnectionRequestService.Notifier {
    private val mutableLoading = MutableLiveData(false)
    private val mutableError = MutableLiveData<RequestError?>()
    private val mutableLoaded = MutableLiveData<Event<Connection2>>()

    val isLoading: LiveData<Boolean> = mutableLoading

    /** Why the last load failed; null after a load that worked. */
    val error: LiveData<RequestError?> = mutableError

    /** The connection as the server gave it anew. */
    val loadedEvent: LiveData<Event<Connection2>> = mutableLoaded

    /** A new search result for the details screen to swipe through. */
    val resultEvent: LiveData<Event<ConnectionResult>> = MutableLiveData()

    private val service = WrappingConnectionRequestService(OnlineRequestSource(application), null)

    fun launchLoad(connection: Connection2) {
        viewModelScope.launch {
            WrappingConnectionRequestJob(service, this@ConnectionListViewModel) { source ->
                source.refreshConnection(connection, null, null).map { ConnectionHolder(it, null, null, null) }
            }.run()
        }
    }

    override fun onStart(request: ConnectionRequest?) {
        mutableLoading.value = true
    }

    override fun onResult(request: ConnectionRequest?, connectionHolder: ConnectionHolder?) {
        mutableError.value = null
        connectionHolder?.let { mutableLoaded.value = Event(it.connection) }
    }

    override fun onComplete(request: ConnectionRequest?) {}

    override fun onFinished() {
        mutableLoading.value = false
    }

    override fun onError(error: RequestError) {
        mutableError.value = error
        mutableLoading.value = false
    }

    /** A load cancelled by the next one: that one ends the loading. */
    override fun onCancel() {}
}
