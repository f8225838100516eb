/*
 * Holds one booking order and its current usage as LiveData, derives display texts and operation
 * flags from them, and runs loading, operations and polling as coroutines in viewModelScope.
 * setOrder or requestDetails supply the booking; loadOrder fetches the order and, the first time,
 * starts polling, which repeatedly calls refreshDetails and updateUsage. updateUsage writes
 * usageInfo, state, priceInfo, usageDto and the start and end times, which the mapped texts and
 * flags then follow. executeOperation raises isOperationRunning, which feeds every capability
 * flag, and afterwards refreshes the order and usage. The formatter, status text and result hooks
 * are empty here and open for subclasses.
 */
package talnolor

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import de.talnolor.utils.concurrency.ControlledRunner
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.livedata.setEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.time.ZonedDateTime
import kotlin.math.max

open class BookingDetailsViewModel(application: Application, private val service: BookingService) :
    BaseViewModel(application) {
    val isActive = MutableLiveData(false)
    val errorEvent = MutableLiveData<Event<String?>>()

    val usageDto = MutableLiveData<UsageDto?>()
    /**
     * Null when there is no usage or the usage has no detail.
     */
    private val detailData =
        usageDto.map { it?.detail()?.data }
    val bookingOrder = MutableLiveData<BookingOrder?>()
    private val productName = bookingOrder.map(ProductNameExtractor)
    /**
     * Set by startPolling; loadOrder starts polling only while this is still null.
     */
    var usageJob: Job? = null
    private val updateRunner = ControlledRunner<Unit>()
    private val detailsRunner = ControlledRunner<Unit>()

    private val usageState = MutableLiveData<UsageStatus?>()
    val state: LiveData<UsageStatus?> = usageState

    val usageInfo = MutableLiveData<UsageInfo?>()
    private val priceInfo = MutableLiveData<PriceInfo?>()
    private val operationNames = bookingOrder.map { it?.operations() }
    val isOperationRunning = MutableLiveData(false)

    /**
     * A null operation list counts as empty, so the flag is false before an order is loaded.
     */
    val hasOperations =
        operationNames.map(NonEmptyListPredicate)


    val navigationEvent = MutableLiveData<Event<Unit>>()

    /**
     * True only when the order lists "CANCEL"; unlike canCancel, this ignores isOperationRunning.
     */
    val canCancelOperation =
        bookingOrder.map { it?.operations()?.contains("CANCEL") == true }

    val pageTitle =
        usageDto.map(SecondFieldExtractor)
    val subtitle =
        usageDto.map(NotBlankSecondExtractor)
    val priceText =
        usageDto.map { getFormatter()?.formatPrice(it?.price()) }
    val actionText =
        usageDto.map(NotBlankTextExtractor)

    protected open fun getStatusText(order: BookingOrder?): String {
        return ""
    }
    val statusText =
        bookingOrder.map { getStatusText(it) }

    /**
     * Recomputed from priceInfo whenever priceInfo or state changes; with no formatter the text is
     * null.
     */
    val durationText = multiMapLiveData(
        priceInfo,
        state,
        MultiMapFunction { price: PriceInfo? ->
            getFormatter()?.formatPriceInfo(price?.amount, price?.currency)
        }
    )

    val _elapsedSeconds = MutableLiveData<Int?>()
    val elapsedText =
        _elapsedSeconds.map { seconds ->
            getFormatter()?.formatElapsed(seconds)
        }

    val startMillis = MutableLiveData<Long?>()
    val startTime: LiveData<Long?> = startMillis
    val endMillis = MutableLiveData<Long?>()

    /**
     * Yields "" rather than null when the detail data is not a TimeRange or no formatter is
     * supplied.
     */
    val remainingText = multiMapLiveData(
        detailData,
        state,
        MultiMapFunction { data: UsageDetailData? ->
            (data as? TimeRange)?.let { range ->
                getFormatter()?.let { f ->
                    val start = range.start().toMillis()
                    val end = range.end().toMillis()

                    // remaining minutes, rounded up to the next full minute
                    val minutes = if (start == null || end == null) {
                        null
                    } else {
                        // An extra minute is added before truncating: with 125,000 ms left,
                        // 185,000 ms gives 185 s and 3 minutes; a range that ended more than a
                        // minute ago is clamped to 0.
                        max(end - System.currentTimeMillis() + 60000, 0L) / 1000 / 60
                    }
                    f.formatRemaining(minutes?.toInt())
                }
            } ?: ""
        }
    )

    protected open fun getFormatter(): PriceFormatter? {
        return null
    }

    protected open fun onOperationResult(operationResult: OperationResult) {

    }

    val statusSource = ValidityMediator(this).apply {
        addSource(bookingOrder, ObserverFunctionAdapter(ValidityUpdateTrigger(this)))
        addSource(isActive, ObserverFunctionAdapter(FlagChangeObserver(this)))
        addSource(errorEvent, ObserverFunctionAdapter(EventChangeObserver(this)))
    }

    private val buttonSource = PeekMediator(this).apply {
        addSource(isActive, ObserverFunctionAdapter(PeekFlagObserver(this)))
        addSource(errorEvent, ObserverFunctionAdapter(PeekEventObserver(this)))
    }

    /**
     * Each flag combines the order's operation names with isOperationRunning through
     * ContainsUnlessTrue for the given name.
     */
    private fun createFlagLiveData(operationName: String): LiveData<Boolean> {
        val predicate = ContainsUnlessTrue(operationName)
        return multiMapLiveData(
            operationNames,
            isOperationRunning,
            predicate
        )
    }

    open fun isEnabled(): Boolean = enabled

    val canPause = createFlagLiveData("PAUSE_USAGE")
    val canResume = createFlagLiveData("RESUME_USAGE")
    val canEnd = createFlagLiveData("END_USAGE")
    val canCancel = createFlagLiveData("CANCEL")
    private val canStart = createFlagLiveData("START_USAGE")
    private val canUnlock = createFlagLiveData("UNLOCK_VEHICLE")
    private val canReopen = createFlagLiveData("REOPEN")

    val enabled = true

    fun executeOperation(operation: BookingOperation) {
        var succeeded = false
        var error: Throwable? = null
        // With no order loaded, nothing is launched and no result is reported.
        val id = bookingOrder.value?.id() ?: return
        viewModelScope.launch {
            try {
                // Raised before the call so the capability flags, which observe
                // isOperationRunning, are recomputed while the operation runs.
                isOperationRunning.value = true
                OperationRunner.execute(service, id, operation)
                succeeded = true
                refreshDetails()
            } catch (e: Exception) {
                succeeded = false
                error = e
            } finally {
                isOperationRunning.value = false

                // Runs on success and on failure; error is set only when the operation or the
                // refresh threw.
                onOperationResult(OperationResult(operation.operationName(), succeeded, error))
            }

            // Usage is refreshed after every attempt, whatever its outcome.
            updateUsage()
        }
    }

    fun updateTimes(usage: UsageDto?) {
        usageDto.value = usage
        // Start and end are read only from TimeRange detail data; any other data leaves both times
        // null.
        startMillis.value = (usage?.detail()?.data as? TimeRange)?.start().toMillis()
        endMillis.value = (usage?.detail()?.data as? TimeRange)?.end().toMillis()
    }

    protected suspend open fun loadOrder(id: String) {
        // Clears any earlier error before the request, so an old message does not outlive a new
        // attempt.
        errorEvent.setEvent(null)

        service.getOrder(id)
            .onSuccess { order ->
                bookingOrder.value = BookingOrder(order)
                // Polling calls loadOrder again through refreshDetails, so this check keeps later
                // loads from starting a second polling job.
                if (usageJob == null) {
                    startPolling()
                }
            }
            .onFailure {
                errorEvent.setEvent(it.message ?: "unknown error")
            }
    }

    fun requestDetails() {
        // Does nothing until bookingId has been set, for example by setOrder.
        val id = bookingId ?: return
        val request: suspend () -> Unit = { loadOrder(id) }
        viewModelScope.launch(block = RequestCoroutine(this, request))
    }

    var bookingId: String? = null

    /** Shows [order], handed over by the caller, without loading it. */
    fun setOrder(order: OrderDto) {
        // Records the id so that requestDetails can reload this order later.
        bookingId = order.id
        bookingOrder.value = BookingOrder(order)
    }

    fun startPolling() {
        // The new job replaces usageJob, which loadOrder checks before starting polling.
        usageJob = viewModelScope.launch(block = StartUpdatesCoroutine(usageJob, this))
    }

    suspend fun refreshDetails() {
        val orderId = bookingOrder.value?.id() ?: return
        // Order reloads go through detailsRunner, separate from updateRunner, so order and usage
        // requests are managed independently.
        detailsRunner.cancelPreviousThenRun {
            loadOrder(orderId)
        }
    }

    suspend fun updateUsage() {
        val orderId = bookingOrder.value?.id() ?: return

        updateRunner.cancelPreviousThenRun {
            service.getUsage(orderId)
                .onSuccess { usage ->
                    val status = usage.status()

                    // Plate and driver are filled only when the detail data is TaxiInfo and the
                    // product id is "taxi_deutschland"; otherwise both are null.
                    usageInfo.value = UsageInfo(
                        usage.status(),
                        usage.dynamicData()?.data?.info,
                        (usage.detail()
                            ?.data as? TaxiInfo)
                            ?.takeIf { usage.productId() == "taxi_deutschland" }
                            ?.plate,
                        (usage.detail()
                            ?.data as? TaxiInfo)
                            ?.takeIf { usage.productId() == "taxi_deutschland" }
                            ?.driver
                    )

                    usageState.value = status

                    priceInfo.value = PriceInfo(usage.detail()?.priceData)

                    updateTimes(usage)
                }
                .onFailure {
                    // On failure the state becomes UNKNOWN and the usage and times are cleared, so
                    // the derived texts map null.
                    usageState.value = UsageStatus.UNKNOWN
                    updateTimes(null)
                }
        }
    }

    internal suspend fun pollUsage(viewModel: BookingDetailsViewModel) {
        // Each cycle reloads the order, then the usage, then waits 10 s; the loop ends once the
        // state counts as finished.
        while (!viewModel.state.value.isFinished) {
            viewModel.refreshDetails()
            viewModel.updateUsage()
            delay(10000L)
        }
    }

    internal suspend fun pollElapsedTime(viewModel: BookingDetailsViewModel) {
        while (!viewModel.state.value.isFinished) {
            viewModel.startMillis.value?.let { startMillis ->
                val now = ZonedDateTime.now().toInstant().toEpochMilli()
                // Whole seconds since start, truncated: a start 90,500 ms ago gives 90.
                val elapsedSeconds = ((now - startMillis) / 1000).toInt()

                // The counter only moves forward; a missing value counts as 0, so a start time in
                // the future is not shown.
                if (elapsedSeconds >= (viewModel._elapsedSeconds.value ?: 0)) {
                    viewModel._elapsedSeconds.value = elapsedSeconds
                }
            }

            delay(1000L)
        }
    }

    val updateMediator = MediatorLiveData<KeyValuePair<String?, UsageStatus?>>().apply {
        addSource(bookingOrder, ObserverFunctionAdapter(RouteSummaryUpdater(this, this@BookingDetailsViewModel)))
        addSource(state, ObserverFunctionAdapter(RouteDetailUpdater(this, this@BookingDetailsViewModel)))
    }

    companion object {
        /** The elapsed-time loop under the name its continuation class calls. */
        @JvmStatic
        suspend fun updateTimeLoop(viewModel: BookingDetailsViewModel) = viewModel.pollElapsedTime(viewModel)
    }

    private val rentalLocationPair = multiMapLiveData(state, detailData, productName, LocationPairMapper)
}
