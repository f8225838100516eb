package de.talnolor.spf.viewmodel

import android.app.Application
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import de.talnolor.android.R
import de.talnolor.data.Location
import de.talnolor.utils.livedata.setEvent
import talnolor.BookingDetailsViewModel
import talnolor.BookingFormatter
import talnolor.BookingOperation
import talnolor.BookingOrder
import talnolor.BookingService
import talnolor.ObserverFunctionAdapter
import talnolor.OperationResult
import talnolor.PeekEventObserver
import talnolor.PeekFlagObserver
import talnolor.PeekMediator
import talnolor.PriceFormatter
import talnolor.UsageHelper
import talnolor.UsageStatus

/** The scooter ride ("tier") of a booking: vehicle, battery, tariff, and pause, resume and end. */
class TierBookingDetailsViewModel(application: Application, service: BookingService) :
    BookingDetailsViewModel(application, service) {

    /** What the error part of the screen shows. */
    class ButtonState(val showError: Boolean)

    @get:JvmName("getTierFormatter")
    @set:JvmName("setTierFormatter")
    var formatter: BookingFormatter? = null

    override fun getFormatter(): PriceFormatter? = formatter

    override fun getStatusText(order: BookingOrder?): String = order?.order?.tariff ?: ""

    /** Shows the error with its retry button while no request runs and an error is pending. */
    val buttonSource: LiveData<ButtonState> = PeekMediator(this).apply {
        addSource(isActive, ObserverFunctionAdapter(PeekFlagObserver(this)))
        addSource(errorEvent, ObserverFunctionAdapter(PeekEventObserver(this)))
    }.map { ButtonState(it == true) }

    val scooterNumber: LiveData<String?> = usageDto.map { it?.vehicle()?.number }
    val battery: LiveData<String?> = usageDto.map { usage -> usage?.vehicle()?.battery?.let { "$it %" } }
    val tariff: LiveData<Boolean> = bookingOrder.map { !it?.order?.tariff.isNullOrEmpty() }
    val lockHint: LiveData<Boolean> = state.map { it == UsageStatus.PAUSED }
    val scooterImageSource: LiveData<Drawable?> = usageDto.map { usage ->
        usage?.let { ContextCompat.getDrawable(getApplication(), R.drawable.haf_tier_scooter) }
    }

    /** True while the ride is being ended. */
    val endRideState = MutableLiveData(false)

    fun pauseParking() = executeOperation(BookingOperation("PAUSE_USAGE"))

    fun resumeParking() = executeOperation(BookingOperation("RESUME_USAGE"))

    fun endUsage() = endTrip(null, "END_USAGE")

    /** Ends the ride, at [location] when one is given, for [reason] (the operation). */
    fun endTrip(location: Location?, reason: String) {
        endRideState.value = true
        val point = location?.geoPoint
        executeOperation(
            BookingOperation(
                reason,
                if (point == null) emptyMap()
                else mapOf("latitude" to point.latitude.toString(), "longitude" to point.longitude.toString())
            )
        )
    }

    /** Loads the booking again after an error, then follows its usage. */
    fun runMotController() {
        requestDetails()
        startPolling()
    }

    override fun onOperationResult(operationResult: OperationResult) {
        if (operationResult.operationName == "END_USAGE") {
            endRideState.value = false
        }
        if (operationResult.succeeded) {
            navigationEvent.setEvent(Unit)
        } else {
            errorEvent.setEvent(operationResult.error?.message ?: operationResult.operationName)
        }
    }

    companion object {
        /**
         * Whether the ride runs (in use or paused) and no error shows: the elapsed time, the
         * battery and the end button go by it.
         */
        @JvmStatic
        fun hasEnded(state: UsageStatus?, button: ButtonState?): Boolean =
            UsageHelper.isActive(state) && button?.showError != true

        /** Whether there is an order with a known usage and no error shows: its price goes by it. */
        @JvmStatic
        fun isOrdered(state: UsageStatus?, button: ButtonState?): Boolean =
            state != null && state != UsageStatus.UNKNOWN && button?.showError != true
    }
}
