package talnolor

import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import de.talnolor.android.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.spf.viewmodel.TierBookingDetailsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import java.util.function.Supplier
import java.util.Locale

/* The small pieces the booking details screen and its view model call. */

/** The two-source mapping that reads only the first source (the second only triggers it). */
class MultiMapFunction<A, B, R>(private val transform: (A) -> R) : (A, B) -> R {
    override fun invoke(a: A, b: B): R = transform(a)
}

/** Runs a booking request with the loading indicator ([BookingDetailsViewModel.isActive]) on. */
class RequestCoroutine(private val viewModel: BookingDetailsViewModel, private val request: suspend () -> Unit) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) = viewModel.launchWithLoadingIndicatorContinuation(request)
}

object JobUtils {
    /** Waits until [job] has completed. */
    suspend fun awaitCompletion(job: Job) = job.join()
}

object CoroutineScopes {
    /** Runs [block] in a scope of its own and returns when all it launched is done. */
    suspend fun runScope(block: suspend CoroutineScope.() -> Unit) = coroutineScope(block)
}

/** The booking updates: the usage every 10 s and the elapsed time every second, until the usage is over. */
class BookingUpdatesBlock(private val viewModel: BookingDetailsViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        p1.launch { viewModel.pollUsage(viewModel) }
        p1.launch { viewModel.pollElapsedTime(viewModel) }
    }
}

/** The hotline menu action: dials [number]. */
class HotlineClickListener(private val screen: Fragment, private val number: String) : Runnable {
    override fun run() {
        screen.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
    }
}

/** The support button: opens [url] in the browser. */
class SupportClickListener(private val url: String, private val button: Button, private val screen: Fragment) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        DefaultExternalBrowserManager().openUrl(screen.requireContext(), url)
    }
}

/** Takes the location a map screen reports (key [BookingMapScreen.EXTRA_LOCATION]) to end the trip there. */
class FinishTripResultListener(private val onLocation: (Location?) -> Unit) : ResultHandler {
    override fun onResult(result: Bundle, key: String) {
        onLocation(Location.deserialize(result.getString(BookingMapScreen.EXTRA_LOCATION)))
    }
}

/** The OK button of the "end the ride?" confirmation. */
object TerminateAuftragListener {
    fun create(onConfirm: () -> Unit): DialogInterface.OnClickListener =
        DialogInterface.OnClickListener { _, _ -> onConfirm() }
}

/** A yes/no question; [okListener] runs on yes. */
object ActionYesNo {
    class Creator(
        private val context: Context,
        private val message: Int,
        private val okListener: DialogInterface.OnClickListener
    ) {
        fun create(): AlertDialog = AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(R.string.haf_yes, okListener)
            .setNegativeButton(R.string.haf_no, null)
            .create()
    }
}

/** Makes the tier booking view model with the booking service. */
class ViewModelFactoryProducer(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val application = fragment.requireActivity().application as Application
            return TierBookingDetailsViewModel(application, BookingService(application)) as T
        }
    }
}

fun withSuffix(text: String?, suffix: String): String = (text ?: "") + suffix

/** The booking's prices (cents) and times as text. */
open class BookingFormatter(protected val context: Context) : PriceFormatter {

    override fun formatPrice(price: PriceDto?): String? = formatPriceInfo(price?.amount, price?.currency)

    override fun formatPriceInfo(amount: Int?, currency: String?): String? =
        amount?.let { String.format(Locale.ROOT, "%d.%02d %s", it / 100, it % 100, currency ?: "").trim() }

    override fun formatElapsed(seconds: Int?): String? =
        seconds?.let { String.format(Locale.ROOT, "%d:%02d:%02d", it / 3600, it / 60 % 60, it % 60) }

    override fun formatRemaining(minutes: Int?): String? = formatBookingDuration(minutes)

    open fun formatBookingDuration(minutes: Int?): String? = minutes?.toString()

    open fun formatBookingDateTime(millis: String?): String = millis ?: ""
}

/** The arguments a booking details screen is opened with: an order, or the id of the entitlement it was booked as. */
class ActivityArguments(private val arguments: Bundle?) {
    val order: OrderDto?
        get() = arguments?.getString(EXTRA_ORDER)?.let { Json.decodeFromString(OrderDto.serializer(), it) }
    val entitlementId: Supplier<String?> = Supplier { arguments?.getString(EXTRA_ENTITLEMENT_ID) }

    companion object {
        const val EXTRA_ORDER = "de.talnolor.spf.EXTRA_ORDER"
        const val EXTRA_ENTITLEMENT_ID = "de.talnolor.spf.EXTRA_ENTITLEMENT_ID"
    }
}

val BookingDetailsScreen.activityArguments: ActivityArguments get() = ActivityArguments(arguments)

val BookingDetailsScreen.screenName: Lazy<String> get() = lazyOf(javaClass.simpleName)

val BookingDetailsScreen.scopeName: Lazy<String> get() = lazyOf(getScopeName())

/** The key of this screen: the entitlement or order it shows. */
class ScreenKey(private val screen: BookingDetailsScreen) {
    fun current(): Any = screen.activityArguments.entitlementId.get() ?: screen.activityArguments.order?.id ?: ""
}

class BookingScreenState(val screenKey: ScreenKey)

fun BookingDetailsScreen.screenState(): BookingScreenState = BookingScreenState(ScreenKey(this))

/** The screen options (its menu actions) on or off. */
var BookingDetailsScreen.screenOptionEnabled: Boolean
    get() = optionsMenuEnabled
    set(value) {
        optionsMenuEnabled = value
    }

val BookingDetailsScreen.permissionsRequest get() = permissionResultLauncher

fun BookingDetailsScreen.bindClickable(view: View, data: LiveData<out Boolean?>) {
    data.observe(viewLifecycleOwner) { view.isClickable = it == true }
}

fun BookingDetailsScreen.navigateTo(screen: BaseFragment) {
    provideTalnolorViewNavigation().navigate(screen, 7)
}

/* Where a rental starts and ends (LocationPairMapper). */
typealias LocationSource = UsageDetailData
typealias LocationData = Any

interface JourneyLocations : UsageDetailData {
    fun getStartLocation(): GeoPoint?
    fun getEndLocation(): GeoPoint?
}

class LocationInfo(val startPoint: GeoPoint?, val endPoint: GeoPoint?)

class RawCoordinates(val latitude: Double, val longitude: Double)

object UsageHelper {
    /** Whether the usage runs (in use or paused). */
    @JvmStatic
    fun isActive(status: UsageStatus?): Boolean = status == UsageStatus.IN_USE || status == UsageStatus.PAUSED
}
