package talnolor

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.speech.RecognizerIntent
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationService
import de.talnolor.utils.AppUtils
import de.talnolor.utils.AsyncCallback
import de.talnolor.utils.ContactPermissionUtils
import de.talnolor.utils.getLocation
import de.talnolor.utils.putLocation
import de.talnolor.utils.material.SnackbarUtils
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/** The type of the AsyncTask parameters and progress of tasks that take and report nothing. */
typealias TaskUnit = Unit

/** Opening a location search and the keys its arguments and result go under. */
object LocationSearch {
    const val ARG_CONFIGURATION = "LocationSearchScreen.LocationSearchConfiguration"
    const val ARG_RESULT = "LocationSearch.LocationResult"
    const val RESULT_LOCATION = "LocationSearch.ResultLocation"
    const val RESULT_CANCELED = "LocationSearch.Canceled"
    const val RESULT_ID = "LocationSearch.ResultId"

    /** The key under which the search's own rows and the refine screen hand it a pick. */
    const val INTERNAL_KEY = "locSearchInternal"

    @JvmStatic
    fun createScreen(config: LocationSearchConfiguration, target: LocationResultTarget): LocationSearchFragment =
        LocationSearchFragment().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_CONFIGURATION, config)
                putSerializable(ARG_RESULT, target)
            }
        }

    /** Shows the search; its pick comes back under [target]'s request key. */
    @JvmStatic
    fun open(host: ActivityHost, config: LocationSearchConfiguration, target: LocationResultTarget) {
        host.push(createScreen(config, target), 7)
    }

    /** Hands [location] to the search screen as its pick. */
    @JvmStatic
    fun pick(location: Location) {
        val bundle = Bundle()
        bundle.putBoolean(RESULT_CANCELED, false)
        bundle.putLocation(RESULT_LOCATION, location)
        FragmentResultManager.sendResult(bundle, INTERNAL_KEY)
    }
}

/** The launcher of the screen's permission request. */
fun BaseFragment.getPermissionsRequest(): ActivityResultLauncher<Array<String>> = permissionResultLauncher

/** Runs [task] in the lifecycle's scope, on the main thread. */
fun LifecycleCoroutineScope.launchTask(task: Runnable): Job = launch { task.run() }

/** Receives the pick of a location search opened under a request key. */
fun interface LocationResultCallback : ResultHandler {
    fun onLocationSearchResult(data: Bundle, requestKey: String)

    override fun onResult(result: Bundle, key: String) = onLocationSearchResult(result, key)
}

/** A screen that holds a connection request's start and target fields (the trip request screen). */
interface ConnectionLocationScreen : LifecycleOwner {
    val controller: ConnectionActions

    /** The picked location becomes the start of the request. */
    class EventBusMessageStart(val location: Location, val params: RequestParams, val owner: ConnectionLocationScreen, val viaIndex: Int?) : Runnable {
        override fun run() = owner.controller.setStart(location)
    }

    /** The picked location becomes the target of the request. */
    class EventBusMessageTarget(val location: Location, val params: RequestParams, val owner: ConnectionLocationScreen, val viaIndex: Int?) : Runnable {
        override fun run() = owner.controller.setTarget(location)
    }
}

/** The contacts' name for the app's key-value stores. */
object PreferenceStores {
    @JvmStatic
    fun get(name: String): KeyValueStore2 = RecordStore.getMap(name)
}

/** The kinds of notice rows above the search list. */
enum class ListItemType { LOCATION_START_SET, LOCATION_TARGET_SET, CONTACT_PERMISSION }

/** A notice row of the search list: its text, an action, and a way to dismiss it. One a type. */
class LocationListItem(@JvmField val type: ListItemType, @JvmField val text: Int, @JvmField val actionText: Int) {
    @JvmField var first: Boolean = false
    /** The action's click. */
    @JvmField var clickListener: View.OnClickListener? = null
    @JvmField var itemClickListener: View.OnClickListener? = null
    @JvmField var dismissClickListener: View.OnClickListener? = null

    override fun equals(other: Any?) = other is LocationListItem && other.type == type
    override fun hashCode() = type.hashCode()
}

object LocationListItemFactory {
    @JvmStatic
    fun create(type: ListItemType): LocationListItem = when (type) {
        ListItemType.LOCATION_START_SET -> LocationListItem(type, R.string.haf_locsearch_notice_start, 0)
        ListItemType.LOCATION_TARGET_SET -> LocationListItem(type, R.string.haf_locsearch_notice_target, R.string.haf_locsearch_notice_target_action)
        ListItemType.CONTACT_PERMISSION -> LocationListItem(type, R.string.haf_locsearch_notice_contacts, R.string.haf_permission_location_snackbar_action)
    }
}

/** The target notice's action: the current position becomes the target. */
class LocationItemClickListener(private val fragment: LocationSearchFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.adapter?.listener?.onCurrentPositionRequested(98)
    }
}

/** The contacts notice's action: asks for the contacts permission. */
class ContactPermissionClickListener(private val fragment: LocationSearchFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.getPermissionsRequest().launch(arrayOf(Manifest.permission.READ_CONTACTS))
    }
}

/** Dismissing the contacts notice: it is not offered again. */
class ContactPermissionDismissListener : View.OnClickListener {
    override fun onClick(v: View?) {
        ContactPermissionUtils.setContactPermissionViewDismissed()
    }
}

/** A row of the list picked: the nearby stops open their screen, the current position is resolved first, any other location goes to the search. */
class SuggestionClickListener(
    private val position: Int,
    private val holder: LocationSearchAdapter.LocationViewHolder,
    private val viewModel: LocationViewModel
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if ((viewModel as? LocationViewModel2)?.suggestionData?.value?.source == SuggestionItem.Source.NEARBY && v != null) {
            val fragment = FragmentManager.findFragment<LocationSearchFragment>(v)
            LocationVerifyFragment.show(FragmentNavigator.of(fragment), viewModel.location, LocationResultTarget(LocationSearch.INTERNAL_KEY, null), 4, fragment.searchConfig.verifyOptions)
        } else if (viewModel.location.type == 98) {
            holder.adapter.listener?.onCurrentPositionRequested(98)
        } else {
            LocationSearch.pick(viewModel.location)
        }
    }
}

/** A history row picked: its location goes to the search. */
class HistoryClickListener(
    private val holder: LocationSearchAdapter.LocationViewHolder,
    private val viewModel: LocationViewModel
) : View.OnClickListener {
    override fun onClick(v: View?) = LocationSearch.pick(viewModel.location)
}

/** A suggestion row: the location with the text searched for and the row's divider colour. */
class LocationViewModel2(location: Location, context: Context, showFavorite: Boolean) :
    LocationViewModel(location, context, showFavorite) {
    @JvmField var searchText: String? = null
    @JvmField val suggestionData = androidx.lifecycle.MutableLiveData<SuggestionItem>()
    @JvmField var dividerColor: Int = R.color.haf_divider
}

/** A history row. */
class HistoryLocationViewModel(context: Context, item: HistoryItem2) : LocationViewModel(context, item.location)

/** The view model's suggestions go to the list. */
class SuggestionObserver(private val adapter: LocationSearchAdapter?) : Observer<SuggestionList> {
    override fun onChanged(value: SuggestionList) {
        val list = adapter ?: return
        list.historyItems.clear()
        list.historyItems.addAll(value.history)
        list.suggestions = value
        list.errorText = null
        list.notifyDataSetChanged()
    }
}

/** The view model's error text replaces the list while it is set. */
class ErrorObserver(private val adapter: LocationSearchAdapter?) : Observer<CharSequence?> {
    override fun onChanged(value: CharSequence?) {
        val list = adapter ?: return
        list.errorText = value
        list.notifyDataSetChanged()
    }
}

/** A location picked in the list goes back to the caller (or to refining). */
class LocationObserver(private val fragment: LocationSearchFragment) : Observer<Location?> {
    override fun onChanged(value: Location?) {
        if (value != null) fragment.onLocationSelected(value)
    }
}

/** Picks handed to the search under its own key (its rows, the refine screen) go to its view model. */
class LocalResultListener(private val fragment: LocationSearchFragment) : ResultHandler {
    override fun onResult(result: Bundle, key: String) {
        val location = result.getLocation(LocationSearch.RESULT_LOCATION)
        if (!result.getBoolean(LocationSearch.RESULT_CANCELED) && location != null) {
            fragment.viewModel.select(location)
        }
    }
}

/** Stops the screen's position updates when it pauses. */
class LifecycleHandler(private val fragment: LocationSearchFragment) : DefaultLifecycleObserver {
    private val updates = ArrayList<LocationServiceRequest>()

    init {
        fragment.lifecycle.addObserver(this)
    }

    fun track(request: LocationServiceRequest) {
        updates.add(request)
    }

    override fun onPause(owner: LifecycleOwner) {
        val service = de.talnolor.positioning.LocationServiceFactory.getLocationService(fragment.requireContext())
        updates.forEach { service.cancelRequest(it) }
        updates.clear()
    }
}

/** Opens the app's system settings (to grant a permission); the result says nothing. */
class LauncherContract : ActivityResultContract<Void, Boolean>() {
    override fun createIntent(context: Context, input: Void): Intent =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean = resultCode == Activity.RESULT_OK
}

/** Back from the settings: with the location permission granted, the position updates start. */
class LauncherResultCallback(private val fragment: LocationSearchFragment) : ActivityResultCallback<Boolean> {
    override fun onActivityResult(result: Boolean) {
        if (fragment.isAdded && LocationPermissionChecker(fragment.requireContext()).areAllPermissionsGranted()) {
            fragment.startLocationUpdates()
        }
    }
}

/** The snackbar's settings action. */
class PermissionSettingsClickListener(private val fragment: LocationSearchFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.permissionLauncher?.launch(null)
    }
}

/** The location search's rationale dialog (its first-commit name). */
typealias PermissionDialog = PermissionRationaleHost

/** Shows why the location is asked for ([LocationRationaleRunnable]) and waits until it is dismissed. */
class PermissionRationaleHost(@JvmField val context: Context?) {
    suspend fun showRationale(): Boolean {
        val holder = ResultHolder()
        val result = CompletableDeferred<Boolean>()
        holder.value = result
        LocationRationaleRunnable(this, holder).run()
        return result.await()
    }
}

/** Whether the system wants the reason for the location permission shown first. */
class PermissionRationale {
    fun shouldShow(activity: Activity?, permissions: Array<String>): Boolean =
        activity != null && permissions.any { activity.shouldShowRequestPermissionRationale(it) }
}

/** Asks for the location permission: with the reason first where the system wants it shown. */
class PermissionFlow(
    private val request: ActivityResultLauncher<Array<String>>,
    private val checker: LocationPermissionChecker,
    private val dialog: PermissionDialog,
    private val rationale: PermissionRationale
) {
    fun start(owner: LifecycleOwner) {
        if (checker.areAllPermissionsGranted()) return
        val permissions = checker.managedPermissions
        val activity = (owner as? androidx.fragment.app.Fragment)?.activity ?: checker.context as? Activity
        if (rationale.shouldShow(activity, permissions)) {
            owner.lifecycleScope.launch {
                dialog.showRationale()
                request.launch(permissions)
            }
        } else {
            request.launch(permissions)
        }
    }
}

/** Shows the clear button while there is text, the voice button while there is none. */
class UiUpdateRunnable(private val fragment: LocationSearchFragment) : Runnable {
    override fun run() {
        val empty = fragment.nameInput?.text.isNullOrEmpty()
        fragment.clearButton?.visibility = if (empty) View.GONE else View.VISIBLE
        fragment.voiceButton?.visibility = if (empty && VoiceInputClickListener.isAvailable(fragment.context)) View.VISIBLE else View.GONE
    }
}

/** The voice button: speech input, the spoken text goes into the search field. */
class VoiceInputClickListener(private val fragment: LocationSearchFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val registry = fragment.requireActivity().activityResultRegistry
        var launcher: ActivityResultLauncher<Intent>? = null
        launcher = registry.register("locationsearch-voice", ActivityResultContracts.StartActivityForResult()) { result ->
            launcher?.unregister()
            val text = result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
            if (result.resultCode == Activity.RESULT_OK && text != null) {
                fragment.nameInput?.setText(text)
                fragment.nameInput?.setSelection(text.length)
            }
        }
        try {
            launcher.launch(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM))
        } catch (e: ActivityNotFoundException) {
            launcher.unregister()
        }
    }

    companion object {
        fun isAvailable(context: Context?): Boolean =
            context != null && Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).resolveActivity(context.packageManager) != null
    }
}

/** The current position, once resolved to a named location, goes to the search as its pick. */
class CurrentPositionResult(private val callback: LocationSearchAdapter.SuggestionListener, private val requestType: Int) : OnLocationSelectedListener {
    override fun onLocationSelected(selectedLocation: Location?, attribute: Int) {
        if (selectedLocation != null) LocationSearch.pick(selectedLocation)
    }
}

/** The station finder: the station nearest to the picked location. */
class GeocodeStationTask(private val fragment: LocationSearchFragment, private val location: Location) : () -> Location {
    private val context: Context = fragment.requireContext().applicationContext

    override fun invoke(): Location = runBlocking {
        val point = location.geoPoint ?: HciLocationSearch.match(context, location.name, 1).firstOrNull()?.geoPoint
        val station = point?.let { p -> HciLocationSearch.nearby(context, p, 1000, 10).firstOrNull { it.type == 1 } }
        station ?: throw RequestErrorException(RequestError(RequestError.ErrorCode.ONLINE_MATCH_FAILED, location.name, null))
    }
}

/** The station finder's outcome: the station goes back to the caller, a failure is said. */
class ErrorCallback(private val fragment: LocationSearchFragment) : AsyncCallback<Location> {
    override fun onResult(result: Location) {
        if (!fragment.isAdded) return
        FragmentNavigator.of(fragment).navigateUp()
        fragment.finishWithResult(result, false)
    }

    override fun onError(error: Exception) {
        val view = fragment.listContainer ?: return
        SnackbarUtils.createSnackbar(view, R.string.haf_no_locations_nearby, 0).show()
    }
}

/** The other kind of [NoticeClickListener]'s owner: a section whose title follows its content. */
interface SectionController {
    fun updateTitle(title: CharSequence?, titleView: TextView, view: View)
}
