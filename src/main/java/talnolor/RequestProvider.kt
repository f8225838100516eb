package talnolor

import androidx.lifecycle.LiveData
import de.talnolor.app.MainConfig
import de.talnolor.data.DepartureFilter

/**
 * Keeps the request a screen edits (the station board's: [DepartureRequestProvider]): [currentParams] is
 * the request itself, [get] a copy; [modify] and [update] change it, let a [RequestCleaner] mend it,
 * [save] it under [storageKey] and tell the observers of [departureParams].
 */
abstract class RequestProvider(
    default: BaseRequestParams,
    private val copier: (DepartureRequestParams) -> BaseRequestParams,
    @JvmField val storageKey: String
) : RequestHolder<DepartureRequestParams> {

    protected val config: MainConfig
        get() = MainConfig.instance

    /** The stored form of the request (serialized request params) by key. */
    protected val storage: KeyValueStore2 = RecordStore.getMap("requestparams")

    var currentParams: BaseRequestParams = default
        private set

    private val live = MutableLiveData<DepartureRequestParams>(default as DepartureRequestParams)

    /** The current request for the screen's view model. */
    val departureParams: LiveData<DepartureRequestParams>
        get() = live

    override val liveParams: LiveData<DepartureRequestParams>
        get() = live

    /** This provider, under the name callers reach it by. */
    val instance: RequestProvider
        get() = this

    override fun current(): DepartureRequestParams = currentParams as DepartureRequestParams

    override fun get(): DepartureRequestParams = copier(current()) as DepartureRequestParams

    /** A copy of the current request to change and hand on. */
    fun createParams(): BaseRequestParams = get()

    override fun modify(change: DepartureRequestParams.() -> Unit) {
        val changed = get()
        changed.change()
        update(changed)
    }

    /** Makes [params] the current request: mended, stored and told to the observers. */
    fun update(params: BaseRequestParams) {
        (this as? RequestCleaner)?.validate(params)
        currentParams = params
        save(params)
        live.postValue(params as DepartureRequestParams)
    }

    /** Makes a copy of [params] the current request (a request from elsewhere: history, shortcut, a search run). */
    fun store(params: BaseRequestParams) = update(copier(params as DepartureRequestParams))

    /** Writes [rp] to [storage]. */
    abstract fun save(rp: BaseRequestParams)
}

/** Departure or arrival and the time of the request a provider keeps (the board's tabs and time field). */
interface RequestProviderListener {
    fun setDeparture(isDeparture: Boolean)

    fun setRequestTime(requestTimeFilter: DepartureFilter?)

    fun isDeparture(): Boolean

    fun getRequestTime(): DepartureFilter?
}

/** Mends a request before a provider takes it (what the configuration does not allow). */
interface RequestCleaner {
    fun validate(value: BaseRequestParams)
}
