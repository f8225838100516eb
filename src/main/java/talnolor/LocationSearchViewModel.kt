package talnolor

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.talnolor.android.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation
import de.talnolor.positioning.GeoPositioning
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.LocationUtils
import de.talnolor.utils.livedata.Event
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** A view model that offers contacts as suggestions (none does in this app). */
interface ContactSearchModel

/** A row of the search list: a location, where it comes from, and whether it stands out. */
class SuggestionItem @JvmOverloads constructor(
    @JvmField val location: Location,
    @JvmField val source: Source,
    @JvmField val highlighted: Boolean = false
) {
    enum class Source { CURRENT_POSITION, NEARBY, HISTORY, SERVER, CONTACTS }
}

/** A history row of the search list. */
class HistoryItem2(@JvmField val item: HistoryItem<SmartLocation>) {
    val location: Location
        get() = item.data.location
}

/** What the search list shows: the history rows ([history]) above the suggestions. */
class SuggestionList @JvmOverloads constructor(
    items: List<SuggestionItem>,
    @JvmField val history: List<HistoryItem2> = emptyList()
) : ArrayList<SuggestionItem>(items)

/**
 * The location search: the text typed so far gives the suggestions. An empty text offers the current
 * position, its nearby stops and the location history; any other text the server's matches (location match), asked
 * once typing pauses (through [LocationSearchLoader]). A failed search (offline, server error, nothing found) gives an error text
 * instead of the list.
 *
 * @param searchDisabled the server is not asked (the device is offline)
 * @param noExtraSources no contacts, groups or favourites are offered
 */
class LocationSearchViewModel(
    context: Context?,
    private val searchDisabled: Boolean,
    private val noExtraSources: Boolean,
    private val searchFilter: LocMatchDataSource?,
    private val searchContext: String?,
    private val extendedSearch: Boolean
) : ViewModel() {

    private val context: Context = (context ?: AppConfig.instance.context).applicationContext

    private val _suggestions = MutableLiveData<SuggestionList>()
    val suggestions: LiveData<SuggestionList> get() = _suggestions

    private val _errors = MutableLiveData<CharSequence?>()
    val errors: LiveData<CharSequence?> get() = _errors

    private val _selectedLocation = MutableLiveData<Location?>()
    /** The location picked in the list, to hand back to the caller. */
    val selectedLocation: LiveData<Location?> get() = _selectedLocation

    private val _eventResults = MutableLiveData<Event<Int>>()
    /** Messages (string resources) to show once. */
    val eventResults: LiveData<Event<Int>> get() = _eventResults

    /** The suggestion sources that wait for a permission, with the permission. */
    val permissionRequests: MutableMap<SuggestionItem.Source, String> = HashMap()

    /** The last known position. */
    var position: GeoPoint? = null
        private set

    private var searchText: String? = null
    /** The server's matches for the text typed so far. */
    private val loader = LocationSearchLoader(this.context, searchFilter?.name, true, null)
    private var searchJob: Job? = null

    fun updateSearchText(text: String) {
        val query = text.trim()
        if (query == searchText) return
        searchText = query
        searchJob?.cancel()
        if (query.isEmpty()) {
            _errors.value = null
            _suggestions.value = emptySuggestions()
            return
        }
        if (searchDisabled) {
            _errors.value = context.getString(R.string.haf_error_device_offline)
            return
        }
        searchJob = viewModelScope.launch {
            try {
                val found = loader.load(query)
                if (found.isEmpty()) {
                    _errors.value = context.getString(R.string.haf_error_match_failed)
                } else {
                    _errors.value = null
                    _suggestions.value = SuggestionList(found.map { SuggestionItem(it, SuggestionItem.Source.SERVER) })
                }
            } catch (e: RequestErrorException) {
                _errors.value = ErrorMessageFormatter.formatErrorForOutput(context, e.requestError, query)
            }
        }
    }

    fun updatePosition(positioning: GeoPositioning) {
        position = positioning.point
    }

    fun select(location: Location) {
        _selectedLocation.value = location
    }

    /** The current position (when the search may use it) and the location history. */
    private fun emptySuggestions(): SuggestionList {
        val items = ArrayList<SuggestionItem>()
        if (AppConfig.instance.getBoolean("LOCATION_SEARCH_WITH_POSITION", true)) {
            items.add(SuggestionItem(LocationUtils.createCurrentPosition(context), SuggestionItem.Source.CURRENT_POSITION, true))
            items.add(SuggestionItem(Location(context.getString(R.string.haf_nearby_stations), LocationUtils.TYPE_CURRENT_POSITION), SuggestionItem.Source.NEARBY, true))
        }
        val history = History.getLocationHistory().items.map { HistoryItem2(it) }
        return SuggestionList(items, history)
    }
}
