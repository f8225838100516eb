package talnolor

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ErrorMessageFormatter

/** The entries of [rawStationTable] that the product filter lets through, with the notes about them. */
class StationTableSubset(
    val rawStationTable: StationTable,
    val entries: List<StationTableEntry>,
    val filteredTimeWarning: Boolean,
    val plannedTimeAvailable: Boolean
)

/**
 * The station board of a request: the loaded board ([stationTable]), the product filter ([productMask],
 * 0 = all products) and the entries it lets through ([tableData]); loads earlier and later boards.
 */
class StationTableViewModel(application: Application, initialParams: StationTableRequestParams) : AndroidViewModel(application) {
    var requestParams: StationTableRequestParams = initialParams
        private set
    val stationTable = MutableLiveData<StationTable?>(StationTableRepository.get(initialParams))
    val productMask = MutableLiveData(0)
    val loadState = MutableLiveData(if (stationTable.value != null) LoadState.SUCCESS else LoadState())
    val errorMessage = MutableLiveData<String?>()
    val tableData = MediatorLiveData<StationTableData?>().apply {
        val update = {
            value = createStationTableSubset(productMask.value, stationTable.value)?.let {
                StationTableData(it.rawStationTable, it.entries, it.rawStationTable.entries.isNotEmpty(), it.rawStationTable.entries.isNotEmpty())
            }
        }
        addSource(stationTable) { update() }
        addSource(productMask) { update() }
    }

    init {
        // a board opened without its request run first (a stop of the details) loads it here
        if (stationTable.value == null) load(initialParams)
    }

    /** Loads the board of [params] (another time, or arrivals instead of departures). */
    fun load(params: StationTableRequestParams) {
        requestParams = params
        loadState.value = LoadState(loading = true)
        val context = getApplication<Application>()
        Thread {
            val (loaded, error) = try {
                StationTableRepository.load(context, params) to null
            } catch (e: RequestErrorException) {
                null to ErrorMessageFormatter.formatErrorForOutput(context, e.requestError, params.startLocation)
            }
            AppUtils.runOnUiThread {
                if (requestParams === params) {
                    errorMessage.value = error
                    loadState.value = if (loaded != null) LoadState.SUCCESS else LoadState(state = LoadState.LoadStatus.PASSIVE)
                    stationTable.value = loaded
                }
            }
        }.start()
    }

    /** Loads the board from just after its last entry on. */
    fun loadLater() {
        val last = stationTable.value?.entries?.lastOrNull() ?: return
        val next = StationTableRequestParams(requestParams)
        next.setRequestTime(de.talnolor.data.DepartureFilter(last.timeMillis + 60_000L), false)
        load(next)
    }

    /** Loads the board of the time span (STATIONTABLE_REQUEST_DURATION) before its first entry. */
    fun loadEarlier() {
        val first = stationTable.value?.entries?.firstOrNull() ?: return
        val previous = StationTableRequestParams(requestParams)
        previous.setRequestTime(de.talnolor.data.DepartureFilter(first.timeMillis - AppConfig.instance.getInt("STATIONTABLE_REQUEST_DURATION", 60) * 60_000L), false)
        load(previous)
    }
}
