// Stand-in for the external ticketing SDK behind de.talnolor.ticketing.TicketEosConnector (its
// connector implementation and the callback types it hands results to), which cannot be had here.
// It answers as a device without an account and without tickets: nobody is signed in, nothing can
// be bought (no purchase passes), and its ticket screens (EosTicketingActivity, started for a result)
// list the tickets it holds, which are none.
package talnolor

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.data.TariffProductData
import de.talnolor.ticketing.EosLoginEventListener
import de.talnolor.ticketing.EosPurchaseEventListener
import de.talnolor.ticketing.TicketEosConnector

/** Answer of [TicketEosConnector.requestAccessToken]. */
interface AccessTokenCallback {
    fun onSuccess(accessToken: String)
    fun onError(message: String)
}

/** Answer of [TicketEosConnector.getCustomerData]. */
interface CustomerDataCallback {
    fun onSuccess(customerData: String)
    fun onError(message: String)
}

/** Answer of [TicketEosConnector.getFromCustomerStorage]. */
interface CustomerStorageReadCallback {
    fun onSuccess(value: String?)
    fun onError(message: String)
}

/** Answer of [TicketEosConnector.saveIntoCustomerStorage]. */
interface CustomerStorageSaveCallback {
    fun onSuccess()
    fun onError(message: String)
}

/** Answer of [TicketEosConnector.deleteFromCustomerStorage]. */
interface CustomerStorageDeleteCallback {
    fun onSuccess()
    fun onError(message: String)
}

/** Receives products the SDK hands back to the app. */
interface ExternalProductReceiver

/** The SDK's connector. Kind 3 of the [ServiceLocator] once [install] has run. */
class EosTicketing : TicketEosConnector() {

    private val loginListeners = ArrayList<EosLoginEventListener>()
    private val purchaseListeners = ArrayList<EosPurchaseEventListener>()
    private val productReceivers = ArrayList<ExternalProductReceiver>()

    /** The ids of the tickets bought on this device: none, as no purchase passes. */
    private val purchasedTickets = ArrayList<String>()

    private var baseUrl: String? = null
    private var tracker: Tracker? = null
    private var trackingKey: String? = null

    override fun addExternalProductReceiver(receiver: ExternalProductReceiver) {
        productReceivers.add(receiver)
    }

    override fun removeExternalProductReceiver(receiver: ExternalProductReceiver) {
        productReceivers.remove(receiver)
    }

    override fun addLoginEventListener(listener: EosLoginEventListener) {
        loginListeners.add(listener)
    }

    override fun removeLoginEventListener(listener: EosLoginEventListener) {
        loginListeners.remove(listener)
    }

    override fun addPurchaseEventListener(listener: EosPurchaseEventListener) {
        purchaseListeners.add(listener)
    }

    override fun getRequestCode(): Int = REQUEST_CODE

    override fun getBackPressResultCode(): Int = BACK_PRESS_RESULT_CODE

    override fun getCurrentUser(context: Context): String? = null

    override fun isUserLoggedIn(context: Context): Boolean = false

    override fun getCustomerData(context: Context, callback: CustomerDataCallback) {
        callback.onError(NOT_SIGNED_IN)
    }

    override fun requestAccessToken(context: Context, scope: String, callback: AccessTokenCallback) {
        callback.onError(NOT_SIGNED_IN)
    }

    override fun getFromCustomerStorage(context: Context, namespace: String, key: String, callback: CustomerStorageReadCallback) {
        callback.onError(NOT_SIGNED_IN)
    }

    override fun saveIntoCustomerStorage(context: Context, namespace: String, key: String, value: String, callback: CustomerStorageSaveCallback) {
        callback.onError(NOT_SIGNED_IN)
    }

    override fun deleteFromCustomerStorage(context: Context, namespace: String, key: String, callback: CustomerStorageDeleteCallback) {
        callback.onError(NOT_SIGNED_IN)
    }

    override fun getSelectedBackend(context: Context): String? = baseUrl

    override fun hasFeatureBackendSelectableByUser(): Boolean = false

    override fun isBackendSelectionRequired(context: Context): Boolean = false

    override fun showBackendSelectionDialog(context: Context, cancelable: Boolean, onDismissListener: DialogInterface.OnDismissListener?): Boolean = false

    override fun initTracking(context: Context, tracker: Tracker, trackingKey: String) {
        this.tracker = tracker
        this.trackingKey = trackingKey
    }

    override fun initialize(context: Context, baseUrl: String, clientId: String, language: String, debug: Boolean) {
        this.baseUrl = baseUrl
    }

    override suspend fun getValidTicketsList(context: Context): List<String> = ArrayList(purchasedTickets)

    /** No ticket is held for any product: none can be bought here. */
    override suspend fun isTicketAvailable(context: Context, tariffProductData: TariffProductData): Boolean = false

    override fun showTicketsScreen(activity: Activity, ticketsTab: Int) {
        val title = when (ticketsTab) {
            TicketEosConnector.TICKETS_PURCHASED -> "Purchased tickets"
            TicketEosConnector.TICKETS_SUGGESTIONS -> "Ticket suggestions"
            TicketEosConnector.TICKETS_FAVORITES -> "Favourite tickets"
            TicketEosConnector.TICKETS_BUY -> "Buy tickets"
            TicketEosConnector.TICKETS_DASHBOARD -> "Ticket dashboard"
            else -> "Tickets"
        }
        track("tickets", title)
        showScreen(activity, title, if (ticketsTab == TicketEosConnector.TICKETS_BUY) NO_PURCHASE else ticketList())
    }

    override fun showTicketListScreen(activity: Activity, standalone: Boolean) {
        showScreen(activity, "Tickets", ticketList())
    }

    override fun showPurchasedTicket(context: Context, ticketId: String) {
        showScreen(context, "Ticket", if (ticketId in purchasedTickets) ticketId else "No ticket $ticketId on this device.")
    }

    override fun showProduct(activity: Activity, tariffProductData: TariffProductData, standalone: Boolean) {
        showScreen(activity, "Ticket", NO_PURCHASE)
    }

    override fun showProductListScreenByCategoryId(activity: Activity, standalone: Boolean, categoryId: String, title: String) {
        showScreen(activity, title, NO_PURCHASE)
    }

    override fun showLoginScreen(activity: Activity, standalone: Boolean) {
        showScreen(activity, "Sign in", NOT_SIGNED_IN)
    }

    override fun showPersonalDataScreen(activity: Activity, standalone: Boolean) {
        showScreen(activity, "Personal data", NOT_SIGNED_IN)
    }

    override fun showSettingsScreen(activity: Activity, standalone: Boolean) {
        showScreen(activity, "Ticket settings", "Backend: " + (baseUrl ?: "none"))
    }

    override fun showXiXoDashboard(context: Context) {
        showScreen(context, "Check-in", NOT_SIGNED_IN)
    }

    private fun ticketList(): String =
        if (purchasedTickets.isEmpty()) "No tickets on this device." else purchasedTickets.joinToString("\n")

    private fun track(key: String, value: String) {
        tracker?.track(trackingKey + key, value)
    }

    /** The SDK's screens are its own activity, started for a result the app can read ([getRequestCode]). */
    private fun showScreen(context: Context, title: String, text: String) {
        val intent = Intent(context, EosTicketingActivity::class.java)
            .putExtra(EosTicketingActivity.EXTRA_TITLE, title)
            .putExtra(EosTicketingActivity.EXTRA_TEXT, text)
        if (context is Activity) {
            @Suppress("DEPRECATION")
            context.startActivityForResult(intent, REQUEST_CODE)
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    companion object {
        const val REQUEST_CODE = 0x7e05
        const val BACK_PRESS_RESULT_CODE = 0x7e06
        private const val NOT_SIGNED_IN = "Not signed in: this device has no ticket account."
        private const val NO_PURCHASE = "Tickets cannot be bought on this device."

        /** Registers the SDK as the ticketing module (kind 3) of the app. */
        @JvmStatic
        fun install() {
            ServiceLocator.register(3, TicketEosConnector::class.java, EosTicketing())
        }
    }
}

/** The SDK's screen: a title and its content; leaving it with back answers [EosTicketing.BACK_PRESS_RESULT_CODE]. */
class EosTicketingActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(EXTRA_TITLE)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(this@EosTicketingActivity).apply { text = intent.getStringExtra(EXTRA_TEXT) })
        })
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Android's own back handling finishes the activity with RESULT_CANCELED unless a result
        // was set, but this screen first sets BACK_PRESS_RESULT_CODE, so a caller that started it
        // for a result can tell leaving by back apart from other ways of leaving.
        setResult(EosTicketing.BACK_PRESS_RESULT_CODE)
        finish()
    }

    companion object {
        const val EXTRA_TITLE = "eos.title"
        const val EXTRA_TEXT = "eos.text"
    }
}
