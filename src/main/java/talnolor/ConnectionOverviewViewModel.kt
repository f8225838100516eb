package talnolor

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import de.talnolor.app.dataflow.ScopedViewModels
import androidx.lifecycle.map
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType
import de.talnolor.data.push.PushStore
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration
import de.talnolor.utils.Text
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.withCurrentPosition
import de.talnolor.utils.messageIdentifierForRequestError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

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
    private val mutableHasPushAbo = MutableLiveData(false)
    private val mutableSelectedGroups = MutableLiveData<List<ConnectionGroupConfiguration>>(emptyList())
    private val mutableState = MutableStateFlow(ConnectionState(null))
    private var chosenSortType: ConnectionSortType? = null
    private val mutableNavigationEvent = MutableLiveData<Event<ConnectionRequestParams>>()
    /** The answers of the searches of the shown group, by request id. */
    private val results = HashMap<String, SearchResult>()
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

    /** The request as the summary above the list shows it. */
    val headerData: LiveData<ConnectionRequestParams?> = requestParams.map { it }

    /** Whether a commuter alarm watches the request already. */
    val hasPushAbo: LiveData<Boolean> = mutableHasPushAbo

    init {
        OnlineAppConfiguration.loadConnectionGroups(application)
    }

    /** The connection groups the server configured (none: the list is not grouped). */
    val availableGroups: List<ConnectionGroupConfiguration?> = OnlineAppConfiguration.requireConnectionGroupConfigurations().groups

    val groupsDisabled: Boolean
        get() = availableGroups.isEmpty()

    val selectedGroups: LiveData<List<ConnectionGroupConfiguration>> = mutableSelectedGroups

    /** The orders the list can be sorted in (setting OVERVIEW_SORT_OPTIONS, e.g. "DEPARTURE,DURATION"). */
    val sortConfig = SortConfig(MainConfig.instance.getString("OVERVIEW_SORT_OPTIONS", "").split(',')
        .mapNotNull { name -> ConnectionSortType.entries.firstOrNull { it.name == name.trim() } })

    /** The order of the connections shown: that of the first group's result that has one. */
    val sortType: LiveData<ConnectionSortType?> = CombinedSortTypeFlow(arrayOf(mutableState)).asLiveData()

    /** Asks the screen to go back to the request screen with the request. */
    val navigationEvent: LiveData<Event<ConnectionRequestParams>> = mutableNavigationEvent

    class SortConfig(val options: List<ConnectionSortType>)

    private val mutableSelectedConnection = MutableLiveData<Connection2?>()

    /** The connection the user chose from the list. */
    val selectedConnection: LiveData<Connection2?> = mutableSelectedConnection

    fun selectConnection(connection: Connection2) {
        mutableSelectedConnection.value = connection
    }

    /** Shows the connections of [group], searching those of its requests not yet searched. */
    fun selectGroup(group: ConnectionGroupConfiguration) {
        mutableSelectedGroups.value = listOf(group)
        show()
        request(RequestType.SEARCH, false)
    }

    /** The group whose connections are shown: the one chosen, else the first configured, else the plain search. */
    private fun shownGroup(): ConnectionGroupConfiguration =
        mutableSelectedGroups.value?.firstOrNull() ?: availableGroups.firstOrNull() ?: SINGLE_GROUP

    /** Sorts the connections shown by [type]. */
    fun setSortType(type: ConnectionSortType) {
        chosenSortType = type
        show()
    }

    private fun show() {
        val params = requestParams.value
        val group = shownGroup()
        val found = results.filterKeys { it in group.requestIds }
        val shown = if (params == null || found.isEmpty()) null else ConnectionGroupList(params, group, found).let { list ->
            chosenSortType?.let { list.withSortType(it) } ?: list
        }
        mutableResult.value = shown
        mutableState.value = ConnectionState(shown)
    }

    /** The overview's change-request button: back to the request screen with this request. */
    fun onButtonClick() {
        requestParams.value?.let { mutableNavigationEvent.value = Event(it) }
    }

    var requestSource: RequestSource = OnlineRequestSource(application)

    /** Starts a new search for [params]. */
    fun search(params: ConnectionRequestParams, offline: Boolean) {
        this.offline = offline
        mutableRequestParams.value = params
        mutableResult.value = null
        results.clear()
        request(RequestType.SEARCH, true)
        viewModelScope.launch {
            mutableHasPushAbo.value = withContext(Dispatchers.IO) {
                PushStore(getApplication()).getAbos().any {
                    it is IntervalPushAbo && it.reqParams.origin == params.origin && it.reqParams.destination == params.destination
                }
            }
        }
    }

    /**
     * Requests [type] for each request of the shown group: the searches not yet answered (SEARCH), all anew
     * (REFRESH), or the trips before or after those shown (EARLIER, LATER), which are added to the list.
     * [showProgress] shows a refresh as running.
     */
    fun request(type: RequestType, showProgress: Boolean) {
        val params = requestParams.value ?: return
        val current = HashMap(results)
        val scrollContexts = shownGroup().requestIds.associateWith { id ->
            when (type) {
                RequestType.EARLIER -> current[id]?.earlierContext
                RequestType.LATER -> current[id]?.laterContext
                RequestType.SEARCH -> if (id in current) null else ""
                else -> ""
            }
        }.filterValues { it != null }
        if (scrollContexts.isEmpty()) return
        job?.cancel()
        mutableLoading.value = true
        mutableRefreshing.value = type == RequestType.REFRESH && showProgress
        job = viewModelScope.launch {
            for ((id, scrollContext) in scrollContexts) {
                val answer = try {
                    requestSource.search(withCurrentPosition(getApplication(), requestFor(params, id)), scrollContext!!.ifEmpty { null })
                } catch (e: RequestErrorException) {
                    Result.failure(e)
                }
                answer.onSuccess { found ->
                    results[id] = when (type) {
                        RequestType.EARLIER -> current[id]!!.withEarlier(found)
                        RequestType.LATER -> current[id]!!.withLater(found)
                        else -> found
                    }
                }.onFailure { e ->
                    mutableMessageEvent.value = Event(errorText(e))
                }
            }
            show()
            mutableLoading.value = false
            mutableRefreshing.value = false
        }
    }

    /** [params] as the groups' request [id] searches it: limited to the products the configuration gives that request. */
    private fun requestFor(params: ConnectionRequestParams, id: String): ConnectionRequestParams {
        val products = OnlineAppConfiguration.requireConnectionGroupConfigurations().requestProducts[id] ?: 0
        if (products == 0) return params
        return ConnectionRequestParams(params).apply { setProducts(Integer.toBinaryString(params.getProductsString()!!.toInt(2) and products)) }
    }

    /** The shortest duration and fewest changes among the connections found for [group]'s requests (null: none yet). */
    fun metrics(group: ConnectionGroupConfiguration): GroupMetrics? {
        val found = group.requestIds.flatMap { results[it]?.connections.orEmpty() }
        return if (found.isEmpty()) null else GroupMetrics(found.minOf { it.duration }, found.minOf { it.changeCount })
    }

    private fun errorText(e: Throwable): String {
        val app = getApplication<Application>()
        val error = (e as? RequestErrorException)?.requestError
        val id = error?.let { app.resources.getIdentifier(it.messageIdentifierForRequestError, "string", app.packageName) } ?: 0
        return app.getString(if (id != 0) id else R.string.haf_error_code_UNKNOWN)
    }

    /** What the overview's commuter-alarm button leads to, with a [message] to show first (or none). */
    sealed class IntervalAboSetup(val message: Text?) {
        /** The alarm made from the shown request and its first connection goes to its set-up screen. */
        class EditRequired(val intervalAbo: IntervalPushAbo, message: Text? = null) : IntervalAboSetup(message)

        /** No alarm can be made from the shown request (no start, destination or connection). */
        class Unavailable(message: Text) : IntervalAboSetup(message)
    }

    /** The commuter alarm the shown request and its first connection make, or why there is none. */
    fun intervalAboSetup(): IntervalAboSetup {
        val abo = result.value?.takeIf { it.getItemCount() > 0 }?.getItem(0)?.let {
            PushAboFactory.createIntervalAbo(getApplication(), it, requestParams.value, null)
        }
        return if (abo != null) IntervalAboSetup.EditRequired(abo)
        else IntervalAboSetup.Unavailable(Text.FromResource(R.string.haf_error_push_missing_data))
    }

    companion object {
        /** The one group of an overview without configured groups: the search as requested. */
        private val SINGLE_GROUP = ConnectionGroupConfiguration("search", listOf("search"))

        /** The view model of the overview [fragment], kept by [activity] under the screen's scope or [key] (the activity's own without a fragment). */
        @JvmStatic
        fun provide(activity: FragmentActivity, fragment: Fragment?, key: String?): ConnectionOverviewViewModel {
            val provider = if (fragment != null) ScopedViewModels.getProvider(activity, fragment, key) else ViewModelProvider(activity)
            return provider[ConnectionOverviewViewModel::class.java]
        }
    }
}
