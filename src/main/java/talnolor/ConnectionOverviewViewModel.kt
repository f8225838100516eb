package talnolor

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import de.talnolor.android.R
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.messageIdentifierForRequestError
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The state of the connection overview: the request, the connections the server found for it
 * (earlier and later ones added as asked for), and whether a request is running.
 */
class ConnectionOverviewViewModel(application: Application) : AndroidViewModel(application) {

    private val mutableRequestParams = MutableLiveData<ConnectionRequestParams?>()
    private val mutableResult = MutableLiveData<SearchResult?>()
    private val mutableLoading = MutableLiveData(false)
    private val mutableRefreshing = MutableLiveData(false)
    private val mutableMessageEvent = MutableLiveData<Event<String>>()
    private var job: Job? = null

    /** The request whose connections are shown. */
    val requestParams: LiveData<ConnectionRequestParams?> = mutableRequestParams

    /** The connections found, null before the first answer. */
    val result: LiveData<SearchResult?> = mutableResult

    val isLoading: LiveData<Boolean> = mutableLoading

    /** A refresh of the whole list is running. */
    val isRefreshing: LiveData<Boolean> = mutableRefreshing

    /** A message for the user (a request that failed). */
    val messageEvent: LiveData<Event<String>> = mutableMessageEvent

    var offline = false
        private set

    var requestSource: RequestSource = OnlineRequestSource(application)

    /** Starts a new search for [params]. */
    fun search(params: ConnectionRequestParams, offline: Boolean) {
        this.offline = offline
        mutableRequestParams.value = params
        mutableResult.value = null
        request(RequestType.SEARCH, true)
    }

    /**
     * Requests [type] for the current request: the search anew (SEARCH, REFRESH), or the trips
     * before or after those shown (EARLIER, LATER), which are added to the list. [showProgress]
     * shows a refresh as running.
     */
    fun request(type: RequestType, showProgress: Boolean) {
        val params = requestParams.value ?: return
        val current = result.value
        val scrollContext = when (type) {
            RequestType.EARLIER -> current?.earlierContext ?: return
            RequestType.LATER -> current?.laterContext ?: return
            else -> null
        }
        job?.cancel()
        mutableLoading.value = true
        mutableRefreshing.value = type == RequestType.REFRESH && showProgress
        job = viewModelScope.launch {
            val answer = requestSource.search(params, scrollContext)
            answer.onSuccess { found ->
                mutableResult.value = when (type) {
                    RequestType.EARLIER -> current!!.withEarlier(found)
                    RequestType.LATER -> current!!.withLater(found)
                    else -> found
                }
            }.onFailure { e ->
                mutableMessageEvent.value = Event(errorText(e))
            }
            mutableLoading.value = false
            mutableRefreshing.value = false
        }
    }

    private fun errorText(e: Throwable): String {
        val app = getApplication<Application>()
        val error = (e as? RequestErrorException)?.requestError
        val id = error?.let { app.resources.getIdentifier(it.messageIdentifierForRequestError, "string", app.packageName) } ?: 0
        return app.getString(if (id != 0) id else R.string.haf_error_code_UNKNOWN)
    }

    companion object {
        /** The view model of the overview [fragment] (of [activity] when there is no fragment), under [key]. */
        @JvmStatic
        fun provide(activity: FragmentActivity, fragment: Fragment?, key: String?): ConnectionOverviewViewModel {
            val provider = if (fragment != null) ViewModelProvider(fragment) else ViewModelProvider(activity)
            return if (key != null) provider[key, ConnectionOverviewViewModel::class.java]
            else provider[ConnectionOverviewViewModel::class.java]
        }
    }
}
