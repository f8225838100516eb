/*
 * Shows the details of one booking and keeps them current: onCreateView inflates the layout, then
 * wires view model LiveData into the text, visibility, enabled and clickable state of its views.
 * Button clicks, pull-to-refresh and a fragment result from the map screen are passed on to the
 * view model as calls. The view model comes from a store keyed by the scope name plus the current
 * screen key. onAttach installs a formatter and the result listener before any view exists, and
 * onPause stops the view model's usage job. The nested formatter turns minutes and millisecond
 * strings into localized text.
 */
package talnolor

import android.content.Context
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.os.Bundle
import android.view.ViewGroup
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.map
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.dataflow.ViewModelStoreProvider
import de.talnolor.spf.ui.BookingStatusView
import de.talnolor.spf.viewmodel.TierBookingDetailsViewModel
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.millisToZonedDateTime
import de.talnolor.utils.StringUtils
import de.talnolor.utils.extension.getDateString
import de.talnolor.utils.extension.getTimeString
import de.talnolor.utils.livedata.and
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.livedata.observeEvent

class TierBookingDetailsFragment : BookingDetailsScreen() {

    companion object {
        const val INITIAL_FLAGS = 0
    }

    init {
        screenOptionEnabled = true
    }

    /**
     * Written in two places: from canCancelOperation, and set to true once the user confirms
     * ending the usage. It is not read inside this class.
     */
    var shouldReload = false

    // The view model store is scoped to this screen's key
    override val viewModel by ViewModelLazy(
        TierBookingDetailsViewModel::class, {
            // The key joins both values with no separator, so scope "a" and key "1" give "a1". A
            // different screen key gets its own view model. Both casts throw if either value is
            // not a String.
            ViewModelStoreProvider.getStore(
                requireActivity(),
                this, scopeName.value as String + screenState().screenKey.current() as String
            )
        }, ViewModelFactoryProducer(this)
    )

    /**
     * Lazy, so requireActivity() runs only on first access. That happens in onPermissionResult,
     * while the fragment is attached.
     */
    private val positionResolver by lazy {
        CurrentPositionResolver(
            requireActivity(),
            permissionsRequest,
            null,
            null,
            0
        )
    }

    override fun onPermissionResult(result: Map<String, Boolean>) {
        positionResolver.onPermissionStateChange(result)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Set on attach, so the formatter is in place before onCreateView starts observing the
        // view model's text sources.
        viewModel.formatter = TierBookingFormatter(requireContext())
        // Registered on every attach under a fixed key. A location delivered there ends the trip
        // with the reason "END_USAGE".
        FragmentResultManager.setFragmentResultListener(
            "BookingMapScreen.fragment_result",
            this,
            FinishTripResultListener { location ->
                viewModel.endTrip(location, "END_USAGE")
            }
        )
    }

    override fun onPause() {
        super.onPause()
        // The job is cancelled while the screen is not in the foreground, and the reference is
        // cleared so the cancelled job is not kept.
        viewModel.usageJob?.cancel(null)
        viewModel.usageJob = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(
            R.layout.haf_screen_tier_booking_details,
            container,
            false
        )

        // Runs on each view creation, before any observer below is attached.
        syncOrderOrEntitlement()

        // Every lookup uses !!, so a layout without one of these ids fails here with a
        // NullPointerException.
        val bookingDetailsContainer =
            rootView.findViewById<SwipeRefreshLayout>(R.id.swiperefresh_tier_booking_details)!!

        val tvScooterId = rootView.findViewById<TextView>(R.id.text_tier_scooter_no)!!
        val tvCustomer = rootView.findViewById<TextView>(R.id.text_tier_customer_uid)!!
        val tvCustomerBattery = rootView.findViewById<TextView>(R.id.text_tier_battery)!!
        val tvTariff = rootView.findViewById<TextView>(R.id.text_tier_tariff)!!
        val tvPrice = rootView.findViewById<TextView>(R.id.text_tier_price)!!
        val tvPriceInfo = rootView.findViewById<TextView>(R.id.text_tier_time_start)!!
        val tvRemainingTime = rootView.findViewById<TextView>(R.id.text_tier_time_duration)!!
        val tvCountUpCounter = rootView.findViewById<TextView>(R.id.text_tier_counter)!!
        val btPause = rootView.findViewById<Button>(R.id.button_tier_pause)!!
        val btContinue = rootView.findViewById<Button>(R.id.button_tier_continue)!!
        val pbContinueProgress = rootView.findViewById<ProgressBar>(R.id.progressbar_pause_continue)!!
        val pbEndRideProgress = rootView.findViewById<ProgressBar>(R.id.progressbar_end_ride)!!
        val btEnd = rootView.findViewById<Button>(R.id.button_tier_end_ride)!!
        val gError = rootView.findViewById<Group>(R.id.group_error)!!
        val btError = rootView.findViewById<Button>(R.id.button_error_retry)!!
        val vButtonContainer = rootView.findViewById<View>(R.id.container_footer)!!
        val btEndGuide = rootView.findViewById<Button>(R.id.button_map)!!
        val scooterImageView = rootView.findViewById<ImageView>(R.id.image_tier_scooter)!!
        val groupTierLockHint = rootView.findViewById<View>(R.id.group_tier_lock_hint)!!
        bindSupportButton(rootView.findViewById(R.id.button_msp_support)!!)

        val viewBookingStatus = rootView.findViewById<BookingStatusView>(R.id.view_booking_status)!!
        viewModel.usageInfo.observe(
            viewLifecycleOwner,
            Observer(viewBookingStatus::setBookingStatusViewUsageInfo)
        )
        bindVisibility(rootView.findViewById(R.id.group_content)!!, viewModel.statusSource)
        bindVisibility(groupTierLockHint, viewModel.lockHint)
        viewModel.scooterImageSource.observe(viewLifecycleOwner) {
            scooterImageView.setImageDrawable(it)
        }
        // Pull-to-refresh and reload() both start polling. The spinner is then switched off
        // through the isActive observer below, not by this listener.
        bookingDetailsContainer.setOnRefreshListener {
            viewModel.startPolling()
        }

        viewModel.isActive.observe(viewLifecycleOwner) {
            bookingDetailsContainer.isRefreshing = it
        }

        // Each navigation event plays a long-press haptic on the root view.
        viewModel.navigationEvent.observeEvent(viewLifecycleOwner) {
            rootView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        }

        bindText(tvScooterId, viewModel.scooterNumber)

        bindText(tvCustomer, viewModel.pageTitle)

        bindText(tvPriceInfo, viewModel.priceText)

        bindText(tvCustomerBattery, viewModel.battery)

        bindText(tvRemainingTime, viewModel.remainingText)

        bindText(tvTariff, viewModel.statusText)

        bindText(tvCountUpCounter, viewModel.elapsedText)

        // The view named tvPrice shows durationText, while priceText goes to the start-time view.
        // Go by these bindings, not the ids.
        viewModel.durationText.observe(viewLifecycleOwner) {
            tvPrice.text = it
        }

        // Recomputed through the view model's hasEnded function whenever state or buttonSource
        // emits.
        val hasEnded = multiMapLiveData(
            viewModel.state,
            viewModel.buttonSource,
            TierBookingDetailsViewModel::hasEnded
        )

        bindEnabled(tvTariff, viewModel.tariff)

        bindVisibility(tvCountUpCounter, hasEnded)
        // map { true } turns any value of endRideState into true. That side therefore only
        // reflects whether endRideState has emitted, not what it holds.
        bindEnabled(btEnd, hasEnded and viewModel.endRideState.map { true })
        bindVisibility(tvCustomer, viewModel.subtitle)
        bindVisibility(tvPriceInfo, viewModel.actionText)
        bindClickable(btEnd, viewModel.canEnd)
        bindVisibility(vButtonContainer, viewModel.hasOperations)
        bindVisibility(pbEndRideProgress, viewModel.endRideState)
        bindVisibility(tvCustomerBattery, hasEnded and viewModel.battery.map { true })
        // Not the same as viewModel.isActive, which drives the refresh spinner. This value comes
        // from isOrdered over state and buttonSource.
        val isActive = multiMapLiveData(
            viewModel.state,
            viewModel.buttonSource,
            TierBookingDetailsViewModel::isOrdered
        )
        bindVisibility(tvPrice, isActive)
        bindVisibility(tvRemainingTime, isActive and viewModel.remainingText.map { true })

        btContinue.setOnClickListener {
            viewModel.resumeParking()
        }
        btPause.setOnClickListener {
            viewModel.pauseParking()
        }
        val btCancel = rootView.findViewById<Button>(R.id.button_booking_cancel)!!
        btCancel.setOnClickListener {
            viewModel.executeOperation(BookingOperation("CANCEL"))
        }
        bindVisibility(btCancel, viewModel.canCancel)
        // The hotline action is added only while no menu action has the order MENU_ORDER_CALL, so
        // repeated emissions add it at most once. A null order passes a null hotline.
        viewModel.bookingOrder.observe(viewLifecycleOwner) { order ->
            if (menuActions.none { it.order == MENU_ORDER_CALL }) {
                addHotlineAction(order?.order?.hotline)
            }
        }
        bindVisibility(btPause, viewModel.canPause)
        bindVisibility(btContinue, viewModel.canResume)
        bindVisibility(pbContinueProgress, viewModel.isOperationRunning)

        // Keeps shouldReload equal to the latest canCancelOperation value. This can undo the true
        // set when ending the usage.
        viewModel.canCancelOperation.observe(viewLifecycleOwner) {
            shouldReload = it
        }

        // The error group follows the showError flag of each buttonSource value, and its retry
        // button calls runMotController.
        viewModel.buttonSource.observe(viewLifecycleOwner) {
            gError.isVisible = it.showError
        }

        btError.setOnClickListener {
            viewModel.runMotController()
        }

        // Ending needs a yes/no confirmation. Only the OK listener calls endUsage and sets
        // shouldReload.
        btEnd.setOnClickListener {
            ActionYesNo.Creator(
                context = requireContext(),
                message = R.string.haf_book_tier_confirm_end_usage,
                okListener = TerminateAuftragListener.create {
                    viewModel.endUsage()
                    shouldReload = true
                }
            ).create().show()
        }

        // Opens the map with the request created by NavMapController for end navigation.
        btEndGuide.setOnClickListener {
            navigateTo(NavMapController.createEndNavigationInputRequest())
        }

        return rootView
    }

    override fun reload() {
        viewModel.startPolling()
    }

    class TierBookingFormatter(context: Context) : BookingFormatter(context) {

        /**
         * A null value stays null. For example, 90 is formatted with the NORMAL duration type and
         * the result is placed into the booking-duration string.
         */
        override fun formatBookingDuration(minutes: Int?): String? {
            return minutes?.let { duration ->
                val type = StringUtils.DurationFormatType.NORMAL
                context.getString(
                    R.string.haf_xbook_booking_duration,
                    StringUtils.formatDurationMinutes(context, duration, type)
                )
            }
        }

        /**
         * The input is a millisecond count held as text. Null or non-numeric input, such as "abc",
         * makes toLongOrNull return null, and the method returns an empty string. Otherwise the
         * localized date and time are joined through the date-time string resource.
         */
        override fun formatBookingDateTime(millis: String?): String {
            return millis
                ?.toLongOrNull()
                ?.millisToZonedDateTime()
                ?.let { dateTime ->
                    val dateStr = dateTime.getDateString(context, null, true, false)
                    val timeStr = dateTime.getTimeString(context)
                    context.getString(R.string.haf_xbook_booking_datetime, dateStr, timeStr)
                } ?: ""
        }
    }
}
