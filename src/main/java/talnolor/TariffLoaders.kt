package talnolor

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import de.talnolor.data.Tariff
import de.talnolor.data.TariffFare
import de.talnolor.data.TicketItem
import de.talnolor.tariff.TariffGroup
import de.talnolor.tariff.TariffInfoBox
import de.talnolor.tariff.TariffResult
import de.talnolor.tariff.TariffState
import de.talnolor.tariff.filters.config.TariffFilter
import de.talnolor.tariff.filters.config.TariffFilterConfig
import de.talnolor.utils.ErrorMessageFormatter
import kotlinx.coroutines.launch

typealias StateLiveData<T> = MutableLiveData<T>
typealias MutableLiveValue<T> = MutableLiveData<T>
typealias JsonMapper = com.google.gson.Gson
typealias JsonReadException = com.google.gson.JsonParseException
typealias TariffFilterSetup = TariffFilterState

/** The tariff filter configuration could not be read. */
class ConfigLoadException(cause: Throwable) : RuntimeException(cause)

/** Makes the state of a tariff list from a tariff: its fare sets as one group. */
object TariffStateFactory {
    @JvmStatic
    fun create(context: Context, tariff: Tariff?, grouped: Boolean, connection: Connection2?): TariffState =
        TariffResult(tariff, if (tariff == null) emptyList() else listOf(TariffGroup(null, tariff.fareSets)))
}

/** The filter set-up of a tariff list: its configuration, the selection and whether filters apply. */
class TariffFilterState(@JvmField val config: TariffFilterConfig, @JvmField val state: TariffFilterSelection, @JvmField val applyFilters: Boolean)

/**
 * The option chosen for each filter category: the stored one of a persistent filter, else the
 * filter's default.
 */
class TariffFilterSelection(config: TariffFilterConfig) {
    @JvmField val store: FilterStore = FilterStore()
    @JvmField val selections: MutableMap<String, String> = HashMap()

    init {
        for (filter in config.getFilterRows().flatten()) {
            val stored = if (filter.isPersistent) store.get(filter.category) else null
            selections[filter.category] = stored?.takeIf { it in filter.options } ?: filter.defaultOption ?: filter.options[0]
        }
    }

    fun selectedIndex(filter: TariffFilter): Int = filter.options.indexOf(selections[filter.category]).coerceAtLeast(0)

    /** Whether [fare] belongs to the options chosen (a category the fare does not name does not count). */
    fun matches(fare: TariffFare): Boolean = selections.all { (category, option) -> fare.options[category]?.let { it == option } ?: true }

    /** The options of persistent filters, kept across tariff lists. */
    class FilterStore {
        private val map = RecordStore.getMap("tariff_filter")
        fun get(category: String): String? = map.get(category)
        fun persist(category: String, option: String) = map.put(category, option)
    }
}

/**
 * A tariff list's loader: holds the [tariff], shows it as the list's state and then reads the
 * filter set-up; [loading] while it works.
 */
abstract class AbstractTariffLoader(context: Context, @JvmField val navigation: TalnolorViewNavigator?, @JvmField var tariff: Tariff?) :
    TariffFilterViewModel(context) {
    @JvmField val loading = MutableLiveData(false)
    private val ticketRows = MutableLiveData<List<TicketItem>>(emptyList())

    abstract fun getTariff(): LiveData<TariffState>

    @Suppress("UNCHECKED_CAST")
    override fun getTariffs(): LiveData<TariffResult?> = getTariff() as LiveData<TariffResult?>

    override fun getTicketRows(): LiveData<List<TicketItem>> = ticketRows

    override fun load() = update()

    open fun update() {
        (getTariff() as MutableLiveData<TariffState>).value = TariffStateFactory.create(context, tariff, true, null)
        loading.value = false
        loadConfig()
    }
}

/** The tariff list of a location: the location's tariff. */
class LocationTariffLoader(context: Context, navigation: TalnolorViewNavigator, tariff: Tariff) : AbstractTariffLoader(context, navigation, tariff) {
    private val state = StateLiveData(TariffStateFactory.create(context, tariff, true, null))
    override fun getTariff(): LiveData<TariffState> = state
}

/** The tariff list of info boxes: the fare sets of all their tariffs. */
class InfoBoxTariffLoader(context: Context, infoBoxes: List<TariffInfoBox>) :
    AbstractTariffLoader(context, null, Tariff(infoBoxes.mapNotNull { it.tariff?.price }.minByOrNull { it.amount }, 0,
        infoBoxes.flatMap { it.tariff?.fareSets ?: emptyList() })) {
    private val state = StateLiveData(TariffStateFactory.create(context, tariff, true, null))
    override fun getTariff(): LiveData<TariffState> = state
}

/**
 * The tariff list of a tariff search: asks the server ([TariffSearcher]) for the fares of
 * [requestParams] on each load; a failure becomes the list's [errorMessage].
 */
class SearchTariffLoader(
    private val activity: Activity,
    private val lifecycleOwner: LifecycleOwner,
    navigation: TalnolorViewNavigator,
    @JvmField val requestParams: TariffRequestParams,
    @JvmField val modal: Boolean,
) : AbstractTariffLoader(activity, navigation, null) {
    private val state = StateLiveData<TariffState>()
    override fun getTariff(): LiveData<TariffState> = state

    override fun update() {
        loading.value = true
        lifecycleOwner.lifecycleScope.launch {
            TariffSearcher(activity).search(requestParams).onSuccess {
                tariff = it
                errorMessage.value = null
                super@SearchTariffLoader.update()
            }.onFailure {
                loading.value = false
                // a list without fares, so the screen's adapter is there to show the message
                state.value = TariffStateFactory.create(activity, null, true, null)
                val error = (it as? RequestErrorException)?.requestError ?: RequestError(RequestError.ErrorCode.UNKNOWN, it.message, null)
                errorMessage.value = ErrorMessageFormatter.formatErrorForOutput(activity, error)
            }
        }
    }
}
