package talnolor

import android.view.View
import android.widget.Button
import androidx.lifecycle.Observer
import de.talnolor.android.R

/**
 * Displays detailed information about a booking, referenced either by its order or by an
 * entitlement id.
 * @see bindSupportButton
 * @see addHotlineAction
 */
abstract class BookingDetailsScreen : BaseScreen() {

    private val logTag: String by lazy {
        withSuffix(screenName.value, "_BookingDetails")
    }

    private var supportButton: Button? = null

    init {
        setTitle(R.string.haf_xbook_title_booking_details)
    }

    /**
     * Adds a menu action to call the given hotline number, if there is one.
     * @param number Phone number to call
     */
    fun addHotlineAction(number: String?) {
        if (number != null && number.isNotEmpty()) {
            addSimpleMenuAction(R.string.haf_xbook_booking_call_hq,
                    R.drawable.haf_action_phone,
                    MENU_ORDER_CALL,
                    HotlineClickListener(this, number))
        }
    }

    /**
     * Binds [button] to open the support URL.
     *
     * Hides [button] if the support URL or the parameters are missing.
     */
    fun bindSupportButton(button: Button) {
        supportButton = button
        viewModel.updateMediator.observe(viewLifecycleOwner, Observer { pair ->
            bindSupportUrl(pair!!.first, pair.second)
        })
    }

    /**
     * Binds the support url to the support button
     * @param mspList msp list of the booking
     * @param status usage of booking
     */
    private fun bindSupportUrl(mspList: String?, status: UsageStatus?) {
        val button = supportButton ?: return
        val context = requireContext()

        if (mspList == null || status == null) {
            button.visibility = View.GONE
            return
        }

        val baseUrl = AppConfig.instance.getString("URL_SUPPORT", null)
        if (baseUrl == null || baseUrl.isEmpty()) {
            button.visibility = View.GONE
            return
        }
        button.visibility = View.VISIBLE

        // add msp list and view param
        val viewType = if (status === UsageStatus.IN_USE) {
            "DURING_USAGE"
        } else {
            "AFTER_USAGE"
        }
        val url = AppConfig.instance.getString("URL_SUPPORT", "") + "&msp-list=" + mspList + "&view=" + viewType
        val createdUrl = UrlFactory.createUrl(context, url)

        button.setOnClickListener(SupportClickListener(createdUrl, button, this))
    }

    abstract val viewModel: BookingDetailsViewModel

    /** Loads the booking again; the screen does it whenever it comes to the front. */
    open fun reload() {}

    override fun onResume() {
        super.onResume()
        reload()
    }

    /**
     * Passes the order from the arguments to the view model or, if there is none, requests the
     * details for the entitlement id from the arguments.
     */
    fun syncOrderOrEntitlement() {
        val order = activityArguments.order
        if (order != null) {
            viewModel.setOrder(order)
        } else {
            val entitlementId: String? = activityArguments.entitlementId.get()
            if (entitlementId != null && viewModel.bookingId != entitlementId) {
                viewModel.bookingId = entitlementId
                viewModel.requestDetails()
            }
        }
    }

    protected companion object {

        /**
         * Menu id of the hotline action.
         * @see addHotlineAction
         */
        const val MENU_ORDER_CALL = 5

    }
}
