package talnolor

import android.Manifest
import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.android.material.snackbar.Snackbar
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.data.Location
import de.talnolor.tracking.Webbug
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.ui.planner.screen.ViaEditScreen
import de.talnolor.utils.LocationUtils

/**
 * Controller of the trip request form: the header's clicks land here, it changes the current
 * connection request ([paramsStore]) and hands a search on to the connection overview.
 */
class ConnectionActions(
    @JvmField val viewModel: ConnectionRequestViewModel,
    @JvmField val screen: ConnectionRequestScreen,
    @JvmField val searchTrigger: MainConfig.SearchTrigger,
    @JvmField val activity: FragmentActivity,
    @JvmField val navigation: TalnolorViewNavigator
) {
    /** Where the via flag of a request opened from outside (link, shortcut) goes; -1: none. */
    class FlagState {
        @JvmField
        var viaFlagPosition: Int = -1
    }

    /** Asks for the location permission and puts the current position into the start on a yes. */
    inner class PositionResolver {
        fun request() {
            screen.permissionResultLauncher.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
        }

        fun onPermissionStateChange(result: Map<String, Boolean>) {
            if (result.values.any { it }) {
                setStart(LocationUtils.createCurrentPosition(context))
            }
        }
    }

    inner class CurrentPositionTracker {
        @JvmField
        val positionResolver = PositionResolver()
    }

    fun interface ResumeListener {
        fun onResume()
    }

    val context: Context
        get() = activity

    /** The current connection request. */
    @JvmField
    val paramsStore: RequestHolder<ConnectionRequest> = RequestParams.instance

    /** The current request, as the history observer names it. */
    val paramsHolder: RequestHolder<ConnectionRequest>
        get() = paramsStore

    /** The request the history tabs act on. */
    val historyList: RequestHolder<ConnectionRequest>
        get() = paramsStore

    @JvmField
    val inputMode: MainConfig.InputMode =
        MainConfig.InputMode.valueOf(AppConfig.instance.getString("REQUEST_INPUT_MODE", MainConfig.InputMode.ANY_INPUT.name))

    @JvmField
    val flagState = FlagState()

    @JvmField
    val currentPositionTracker: CurrentPositionTracker? = CurrentPositionTracker()

    /** Back on the screen, the form shows the request as it is now. */
    @JvmField
    val resumeListener = ResumeListener { viewModel.refreshTexts() }

    /** The snackbar offering to undo the last reset. */
    @JvmField
    var undoAction: Snackbar? = null

    private var snackbar: Snackbar? = null

    /** The field the next picked location goes to: true the target, false the start. */
    @JvmField
    var targetPending: Boolean = false

    fun setupView() {
        viewModel.fromEnabled.value = true
        viewModel.reverseEnabled.value = true
        viewModel.fromEditable.value = inputMode == MainConfig.InputMode.ANY_INPUT
        viewModel.refreshTexts()
    }

    /** The via list changed (or its flag position): the form shows it anew. */
    fun updateVias() {
        viewModel.refreshTexts()
    }

    /**
     * The start (false) or target (true) field was tapped: the next location goes there, and the
     * location search opens for it; its pick comes back under the field's request key.
     */
    fun performAction(target: Boolean) {
        clearPending()
        targetPending = target
        val requestKey = if (target) "connectionTargetLocationSelection" else "connectionStartLocationSelection"
        FragmentResultManager.registerListener(requestKey, screen, LocationSearchResultListener(screen, paramsStore.current()))
        val config = LocationSearchConfiguration(isTargetSearch = target)
        config.searchContext = "tripplanner"
        LocationSearch.open(navigation, config, LocationResultTarget(requestKey, null))
    }

    /** A location picked for the form (history, drag and drop) goes to the pending field. */
    fun handleLocation(location: Location?) {
        if (targetPending) setTarget(location) else setStart(location)
    }

    /** Puts start and target into the request together (ConnectionRequestLocationListener). */
    @JvmField
    val locationListener: LocationPairListener = ConnectionRequestLocationListener(screen)

    fun setStart(location: Location?) {
        locationListener.onLocationsChanged(location, paramsStore.current().destination)
        targetPending = true
    }

    fun setTarget(location: Location?) {
        locationListener.onLocationsChanged(paramsStore.current().startLocation, location)
        targetPending = false
    }

    fun switchDirections() {
        Webbug.trackEvent("tripplanner-switchdirections-pressed")
        val request = paramsStore.current()
        locationListener.onLocationsChanged(request.destination, request.startLocation)
    }

    /** The request changed: the form shows it anew and the search starts ([searchNow]) or as the trigger says. */
    fun requestUpdate(searchNow: Boolean) {
        viewModel.refreshTexts()
        if (searchNow) startSearch(null) else callbacks().onRequestChanged()
    }

    fun useCurrentPosition() {
        if (LocationPermissionChecker(context).areAllPermissionsGranted()) {
            setStart(LocationUtils.createCurrentPosition(context))
        } else {
            currentPositionTracker?.positionResolver?.request()
        }
    }

    /** "Now": the request departs at the current time (the date/time button's controller sets it). */
    fun setNow() {
        screen.dateTimeController.setTime(null)
        viewModel.refreshTexts()
        callbacks().onRequestChanged()
    }

    /** The via button: the request's fields as one list, to reorder and give vias a stay time. */
    fun showVias() {
        FragmentNavigator.get(screen).push(ViaEditScreen(), 7)
    }

    /** The options button: the options screen changes the request's options. */
    fun showOptions() {
        FragmentNavigator.get(screen).push(ConnectionOptionsScreen(), 7)
    }

    fun resetOptions() {
        paramsStore.modify { options.clear() }
        viewModel.refreshTexts()
    }

    fun clearPending() {
        undoAction?.dismiss()
        undoAction = null
    }

    fun currentSnackbar(): Snackbar {
        return snackbar ?: Snackbar.make(screen.requireView(), "", Snackbar.LENGTH_SHORT).also { snackbar = it }
    }

    fun showUndoSnackbar(message: String, actionText: String, action: View.OnClickListener): Snackbar {
        paramsStore.modify { options.clear() }
        viewModel.refreshTexts()
        val bar = Snackbar.make(screen.requireView(), message, Snackbar.LENGTH_LONG).setAction(actionText, action)
        snackbar = bar
        bar.show()
        return bar
    }

    /** Tells whoever listens (the search trigger) that the request changed. */
    fun callbacks(): ConnectionActions = this

    fun onRequestChanged() {
        val request = paramsStore.current()
        if (searchTrigger != MainConfig.SearchTrigger.MANUAL_ONLY && request.startLocation != null && request.destination != null) {
            startSearch(null)
        }
    }

    /**
     * Hands the request ([params], else the current one) on to the connection overview; without
     * start or destination the user is told which is missing.
     */
    @JvmOverloads
    fun startSearch(params: RequestParams2?, offline: Boolean = false) {
        val request = (params as? ConnectionRequest) ?: paramsStore.get()
        if (request.startLocation == null || request.destination == null) {
            val message = if (request.startLocation == null) R.string.haf_error_no_start else R.string.haf_error_no_target
            Snackbar.make(screen.requireView(), message, Snackbar.LENGTH_LONG).show()
            return
        }
        Webbug.trackEvent("tripplanner-search-pressed")
        val overview = ConnectionOverviewFragment()
        overview.arguments = ConnectionOverviewFragment.Companion.Arguments.createArguments(request, offline, false, null, false, true)
        FragmentNavigator.get(screen).push(overview, 7)
    }
}
