/*
 * Connects JavaScript on a ticketing web page to the app: each method marked @JavascriptInterface
 * can be called by the page, and together they return the values passed to the constructor and
 * configuration entries, keep a small key-value store, start payments, store tickets and move
 * between ticket screens. Payment and availability results come back to the page as actions passed
 * to AppUtils.runOnUiThread; each action receives this instance. fetchTicket stores a ticket as
 * LOADING, and a TicketUpdateAction later updates it and syncs entitlements, while setTicket
 * stores a finished HTML ticket directly. The entitlement service is created on first use.
 */
package talnolor

import android.content.Context
import android.util.Base64
import android.util.Log
import android.webkit.JavascriptInterface

import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope

import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.navigationactions.NasaTicketWeb
import de.talnolor.data.DateTime
import de.talnolor.data.FilterInfoData
import de.talnolor.data.TalnolorDataTypes.TicketingLibraryType
import de.talnolor.data.TicketingLink
import de.talnolor.proguard.Keep
import de.talnolor.ticketing.PaymentService
import de.talnolor.ticketing.Ticket
import de.talnolor.ticketing.TicketEosConnector
import de.talnolor.ticketing.TicketFetcher
import de.talnolor.ticketing.web.EosDataRequestHelper
import de.talnolor.ticketing.web.TicketAuthenticationHelper
import de.talnolor.ticketing.web.TicketStorage
import de.talnolor.tracking.Webbug
import de.talnolor.utils.AppUtils
import de.talnolor.utils.UiUtils

import java.util.HashMap

import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor values are set by the host; the page can only read them through the getters
 * below, and authenticators and eosDataRequestHelper decide which auth and data requests can be
 * answered.
 */
class TicketJavaScriptInterface(
    private val lifecycleOwner: LifecycleOwner,
    activity: FragmentActivity,
    talnolorViewNavigation: NavigationHost,
    private val shopContext: String?,
    private val reconstructionKey: String?,
    private val tariffResultAdditionalData: String?,
    private val provider: String?,
    private val authenticators: HashMap<String, TicketAuthenticationHelper>,
    private val eosDataRequestHelper: EosDataRequestHelper?,
    internal val callbackListener: Callback<String>
) {
    /**
     * The FragmentActivity parameter is kept under the wider ComponentActivity type, and it is the
     * context for dialogs, payments, product screens and ticket fetching.
     */
    internal val activity: ComponentActivity = activity
    private val navigation: ActivityHost = talnolorViewNavigation
    /**
     * Each bridge instance creates its own KeyValueStore, which only getValue and putValue use.
     */
    private val store: KeyValueStore = KeyValueStore()
    /**
     * EntitlementServiceInitializer is built now but run only on the first read of value, in
     * syncEntitlements or showEntitlement. Kotlin's default lazy is synchronized, so calls from
     * two threads at the same moment still create one service.
     */
    private val entitlementService: Lazy<EntitlementService> = lazy(EntitlementServiceInitializer(this))

    @JavascriptInterface
    @Keep
    fun getProperty(key: String?): String? = MainConfig.instance.get(key)

    @JavascriptInterface
    @Keep
    fun getProvider(): String? = provider


    @JavascriptInterface
    @Keep
    fun getReconstructionKey(): String? = reconstructionKey

    @JavascriptInterface
    @Keep
    fun getShopContext(): String? = shopContext

    @JavascriptInterface
    @Keep
    fun getTariffResultAdditionalData(): String? = tariffResultAdditionalData

    @JavascriptInterface
    @Keep
    fun getValue(key: String?): String? = store.storage.get(key)

    /**
     * A null key or value is dropped silently, so the page cannot store or clear an entry with
     * null.
     */
    @JavascriptInterface
    @Keep
    fun putValue(key: String?, value: String?) {
        if (key != null && value != null) {
            store.storage.put(key, value)
        }
    }

    @JavascriptInterface
    @Keep
    fun pay(referenceKey: String?, paymentServiceKey: String?, payload: String?) {
        // If any argument is missing, the call returns without a callback, so the page never gets
        // a result for it.
        if (referenceKey == null || paymentServiceKey == null || payload == null) return

        // Every result, success or failure, is wrapped in a PaymentResultAction with referenceKey,
        // so the page can match the answer to its request.
        val callback: Callback<Result<Unit?>> = object : Callback<Result<Unit?>> {
            override fun onResult(result: Result<Unit?>) {
                AppUtils.runOnUiThread(
                    PaymentResultAction(
                        result,
                        this@TicketJavaScriptInterface,
                        referenceKey
                    )
                )
            }
        }

        // The first registered service whose paymentServiceKey equals the requested key is used;
        // later duplicates are never reached.
        val service: PaymentService? =
            PaymentServiceRegistry.paymentServices.firstOrNull { it.paymentServiceKey == paymentServiceKey }
        if (service != null) {
            // launchWhenResumed holds the task until the owner's lifecycle is at least RESUMED, so
            // a payment requested while paused starts only on return.
            lifecycleOwner.lifecycle.coroutineScope
                .launchWhenResumed(PaymentTask(callback, service, activity, referenceKey, payload, null))
        } else {
            // An unknown key still gets an answer: a failure with "unsupported payment type", sent
            // the same way as a real result.
            val failure = Result.failure<Unit?>(RuntimeException("unsupported payment type"))

            AppUtils.runOnUiThread(PaymentResultAction(failure, this, referenceKey))
        }
    }

    @JavascriptInterface
    @Keep
    fun testPaymentAvailable(paymentServiceKey: String?, testPayload: String?) {
        if (paymentServiceKey == null || testPayload == null) return

        val callback: Callback<Boolean> = object : Callback<Boolean> {
            override fun onResult(result: Boolean) {
                AppUtils.runOnUiThread(
                    PaymentAvailabilityAction(
                        this@TicketJavaScriptInterface,
                        paymentServiceKey,
                        result
                    )
                )
            }
        }

        val service: PaymentService? =
            PaymentServiceRegistry.paymentServices.firstOrNull { it.paymentServiceKey == paymentServiceKey }
        if (service != null) {
            lifecycleOwner.lifecycle.coroutineScope
                .launchWhenResumed(PaymentTestTask(callback, service, testPayload, null))
        } else {
            // An unknown key reports false through the same callback, so the page gets an answer
            // in the same format as from a real test.
            callback.onResult(false)
        }
    }

    @JavascriptInterface
    @Keep
    fun requestAuthCode(provider: String, destinationId: String?, onlySendAccessToken: Boolean) {
        // A provider with no entry in authenticators is ignored, and nothing is sent back to the
        // page.
        authenticators[provider]?.requestAuthCode(destinationId, onlySendAccessToken)
    }

    @JavascriptInterface
    @Keep
    fun requestData(provider: String?, id: String?): String? = eosDataRequestHelper?.requestData(provider, id)

    @JavascriptInterface
    @Keep
    fun showConnectionDetails(reconKey: String) {
        lifecycleOwner.lifecycle.coroutineScope
            .launchWhenResumed(ShowConnectionDetailsTask(reconKey, activity, navigation, null))
    }

    @JavascriptInterface
    @Keep
    fun showDialog(title: String?, message: String?, buttonText: String?) {
        // The positive button has no listener, so tapping it only closes the dialog; back or an
        // outside tap also closes it because it is cancelable.
        AppUtils.runOnUiThread {
            AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, null)
                .setCancelable(true)
                .show()
        }
    }

    @JavascriptInterface
    @Keep
    fun trackEvent(eventId: String?, params: String?) {
        // Calls without an id are ignored; bad or missing params JSON is sent as an empty map, see
        // parseParams.
        if (eventId != null) {
            Webbug.trackExternalEvent("webticketing", eventId, parseParams(params))
        }
    }

    @JavascriptInterface
    @Keep
    fun trackScreen(screenId: String?, params: String?) {
        if (screenId != null) {
            Webbug.trackExternalScreen(
                activity,
                "webticketing",
                screenId,
                parseParams(params)
            )
        }
    }

    @JavascriptInterface
    @Keep
    fun close() {
        this.navigation.goBack()
    }

    @JavascriptInterface
    @Keep
    fun fetchTicket(
        loadUrl: String?,
        errorUrl: String?,
        id: String,
        name: String,
        info: String,
        price: String,
        timeBought: String,
        timeValidStart: String,
        timeValidEnd: String
    ) {
        // The ticket is stored before fetching with status LOADING, so lists can show it while
        // loading.
        val ticket: Ticket =
            createTicket(id, name, info, price, timeBought, timeValidStart, timeValidEnd)
        ticket.apply {
            setLoadURL(loadUrl)
            setErrorURL(errorUrl)
            setStatus(Ticket.State.LOADING)
        }

        try {
            TicketStorage.getInstance().insert(ticket)
        } catch (exception: IllegalArgumentException) {
            // the ticket is still fetched below
        }

        // TicketUpdateAction is the completion step handed to the fetcher; it writes the fetched
        // ticket back and syncs entitlements.
        val hostActivity = activity
        val ticketUpdateAction = TicketUpdateAction(ticket, this)
        TicketFetcherRegistry.fetch(hostActivity, ticket, ticketUpdateAction)
    }

    @JavascriptInterface
    @Keep
    fun setTicket(
        ticketType: String?,
        payload: String?,
        id: String,
        name: String,
        info: String,
        price: String,
        timeBought: String,
        timeValidStart: String,
        timeValidEnd: String
    ) {
        // Only the HTML type is handled, in any case ("html" works); null or other types are
        // dropped with no answer.
        if (!"HTML".equals(ticketType, ignoreCase = true)) {
            return
        }

        val ticket = createTicket(id, name, info, price, timeBought, timeValidStart, timeValidEnd)

        ticket.apply {
            setTicketObject(payload)
            setTicketObjectType(Ticket.TicketType.HTML)
            setStatus(Ticket.State.LOADED)
        }

        // set is used instead of insert because the ticket arrives complete with status LOADED;
        // the entitlement sync then follows.
        TicketStorage.getInstance().set(ticket)

        syncEntitlements()
    }

    @JavascriptInterface
    @Keep
    fun syncEntitlements() {
        // The sync runs in lifecycleOwner's lifecycleScope, so it is cancelled when that lifecycle
        // is destroyed.
        lifecycleOwner.lifecycleScope.launch {
            entitlementService.value.sync()
        }
    }

    @JavascriptInterface
    @Keep
    fun showEntitlement(entitlementId: String?) {
        // The app navigates to NasaTicketWeb first; the ticket lookup waits until after a fresh
        // sync, so a ticket that arrived just now can be found.
        val nav: ActivityHost = this.navigation
        nav.goBack()
        nav.selectNavigationAction(NasaTicketWeb)

        // The work runs in the activity's scope, with an indeterminate progress dialog shown while
        // the sync suspends.
        activity.lifecycleScope.launch {
            val dialog: AlertDialog = AlertDialog.Builder(activity)
                .setView(R.layout.haf_view_progress_indeterminate)
                .create()

            dialog.show()

            entitlementService.value.sync()

            dialog.dismiss()

            var ticket: Ticket? = null
            if (entitlementId != null) {
                ticket = TicketStorage.getInstance().findTicketById(entitlementId)
            }

            // A null id or an unknown ticket shows a toast with the id in its text, e.g. "null"
            // when no id was given.
            if (entitlementId == null || ticket == null) {
                val context: Context = activity
                UiUtils.showToast(
                    context,
                    context.getString(
                        R.string.haf_tariff_show_entitlement_error,
                        entitlementId
                    )
                )
            } else {
                val hostActivity = activity
                var ticketFetcher: TicketFetcher? = null
                // The first fetcher whose canFetch accepts the ticket shows it; if none accepts
                // it, nothing is shown and no message appears.
                for (fetcher in TicketFetcherRegistry.fetchers) {
                    if (fetcher.canFetch(ticket)) {
                        ticketFetcher = fetcher
                        break
                    }
                }

                ticketFetcher?.showTicket(hostActivity, ticket)
            }
        }
    }

    @JavascriptInterface
    @Keep
    fun showTicketList() {
        val nav: ActivityHost = this.navigation
        // On the tickets screen path, back navigation happens only when another screen is on top;
        // then an existing TicketsScreen switches its tab view to "tickets", or a new one is
        // pushed with showTickets set.
        if (TicketListConfig.useTicketsScreen()) {
            if (nav.currentScreen() !is TicketsScreen) {
                nav.goBack()
            }

            val ticketsScreen = nav.currentScreen() as? TicketsScreen
            if (ticketsScreen != null) {
                val tabView = ticketsScreen.tabView
                if (tabView != null) {
                    AppUtils.runOnUiThread(ViewTagAction(2, tabView, "tickets"))
                }
            } else {
                val screen = TicketsScreen()
                screen.showTickets = true
                nav.pushScreen(screen, NasaTicketWeb, 12)
            }
        } else {
            // Without a registered TicketListProvider the call does nothing at all, not even back
            // navigation.
            ServiceLocator.get(TicketListProvider::class.java)?.let {
                nav.goBack()
                it.showTicketList()
            }
        }
    }

    @JavascriptInterface
    @Keep
    fun showTicketProductScreen(productId: String?, parameters: String?): Boolean =
        showTicketProductScreen(productId, parameters, "relation")

    @JavascriptInterface
    @Keep
    fun showTicketProductScreen(
        productId: String?,
        parameters: String?,
        type: String?
    ): Boolean {
        val ticketEosConnector: TicketEosConnector? =
            ServiceLocator.get(TicketEosConnector::class.java)

        // Without a TicketEosConnector or a type the method returns false and opens nothing.
        if (ticketEosConnector == null || type == null) {
            return false
        }

        var ticketingLink: TicketingLink? = null
        // For "relation", productId and parameters go into the link unchanged, with the EOS
        // service name taken from config, or "talnolor" if it is not set.
        if ("relation" == type) {
            if (productId != null && parameters != null) {
                ticketingLink = TicketingLink(
                    TicketingLibraryType.EOS, 0, null,
                    null, null, null, null, null, null, null,
                    null, null, 0, null, false,
                    parameters,
                    productId,
                    AppConfig.instance.getString("EOS_SERVICE", "talnolor")
                )
            }
        } else if ("product" == type && productId != null && parameters != null) {
            // For "product", productId holds BookingResult JSON and parameters a Base64 query,
            // e.g. "YT0x" decodes to "a=1". Malformed JSON is caught and leads to false.
            try {
                val bookingResult =
                    JsonConverter.getInstance().fromJson(BookingResult::class.java, productId)
                if (bookingResult != null) {
                    val filterInfo: FilterInfoData = BookingResultMapper.map(bookingResult)

                    val decodedQuery =
                        Base64.decode(parameters, 0).toString(Charsets.UTF_8)

                    ticketingLink = TicketingLinkFactory.create(filterInfo, decodedQuery, null, null)
                }
            } catch (exception: JsonSyntaxError) {
                // Ignore exception and return false
            }
        }

        // Any other type, or missing input for a known type, leaves the link null and returns
        // false.
        if (ticketingLink != null) {
            val productRequest = ProductRequest(ticketingLink)
            ticketEosConnector.showProduct(activity, productRequest, false)
            return true
        }

        return false
    }

    /**
     * The fetcher calls this once the ticket is loaded; it writes the changed ticket back to
     * TicketStorage and starts an entitlement sync through the owning bridge.
     */
    class TicketUpdateAction(
        private val ticket: Ticket,
        private val owner: TicketJavaScriptInterface
    ) : Function0<Unit> {
        override operator fun invoke() {
            TicketStorage.getInstance().update(this.ticket)
            owner.syncEntitlements()
        }
    }

    companion object {
        @JvmStatic
        fun createTicket(
            id: String,
            name: String,
            info: String,
            price: String,
            timeBought: String,
            timeValidStart: String,
            timeValidEnd: String
        ): Ticket {
            // Each time string is parsed on its own; one that cannot be parsed becomes 0 while the
            // other fields are still set.
            val validFrom: Long = parseTimestamp(timeValidStart)
            val validUntil: Long = parseTimestamp(timeValidEnd)
            val purchasedAt: Long = parseTimestamp(timeBought)

            return Ticket().apply {
                setId(id)
                setName(name)
                setInfo(info)
                setPrice(price)
                setPurchasedAt(purchasedAt)
                setValidFrom(validFrom)
                setValidUntil(validUntil)
            }
        }

        /**
         * Every value is read with getString, so a number such as {"n":1} is stored as "1". Null
         * input gives an empty map; on a JSON error the map keeps the keys copied so far, and a
         * warning with the raw params is logged.
         */
        @JvmStatic
        fun parseParams(params: String?): HashMap<String, String> {
            val hashMap = HashMap<String, String>()
            if (params != null) {
                try {
                    val json = JSONObject(params)
                    val keys: Iterator<String> = json.keys()

                    while (keys.hasNext()) {
                        val key: String = keys.next()
                        val value: String = json.getString(key)
                        hashMap[key] = value
                    }
                } catch (exception: JSONException) {
                    Log.w("TicketJavaScriptInterface", ("illegal params: ").plus(params), exception)
                }
            }
            return hashMap
        }

        /**
         * Every "Z" is removed, not only a trailing one, before DateTime parses the rest. Any
         * exception, such as from an empty or malformed string, returns 0 rather than reaching the
         * caller.
         */
        @JvmStatic
        fun parseTimestamp(timestampString: String): Long {
            var timestamp = 0L
            try {
                val timestampWithoutTZ: String = timestampString.replace("Z", "")
                timestamp = DateTime.parse(timestampWithoutTZ).toEpochMillis()
            } catch (exception: Exception) {
                // unparsable timestamps stay 0
            }
            return timestamp
        }
    }
}
