/*
 * Handles clicks on the map flyout buttons for one location, branching on the clicked view's id.
 * Route changes (start, destination, via) go to the view model's location listener, falling back
 * to the secondary listener, and are posted to the UI thread. The reachability controller is
 * created on first use and reused across toggles, and the legend listener gets each new state.
 * Quick-walk clicks cancel any running position task before starting a new one on its own thread.
 * Most branches also send a tracking event.
 */
package de.talnolor.maps.flyout

import android.view.View
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import de.talnolor.android.map.R
import de.talnolor.app.MainConfig
import de.talnolor.data.DepartureFilter
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.map.viewmodel.ViewModelUtils
import de.talnolor.maps.component.MapComponent
import de.talnolor.tracking.Webbug
import de.talnolor.utils.AppUtils
import talnolor.AppInstanceHolder
import talnolor.FlyoutLifecycleListener
import talnolor.TalnolorViewNavigator
import talnolor.OkButtonListener
import talnolor.PositionHelper
import talnolor.RequestParams
import talnolor.ScopedViewNavigator
import talnolor.SearchButtonListener
import talnolor.SetStartLocationTask
import talnolor.SetTargetLocationTask
import talnolor.SetViaLocationTask
import talnolor.StationTableRequestParams
import talnolor.TariffProvider
import java.util.Arrays

/**
 * Because location is a var, each click acts on whatever location is assigned at that moment.
 */
class FlyoutClickListener(activity: FragmentActivity, requestScope: ScopedViewNavigator, private val mapComponent: MapComponent, private val mapViewModel: MapViewModel, private val quickWalkTask: PositionHelper?, var location: Location) : View.OnClickListener {

    private val activity: FragmentActivity
    /**
     * Stays null until reachability is first switched on, then is kept for every later on/off
     * toggle.
     */
    var reachabilityController: FlyoutLifecycleListener? = null
    var legendListener: FlyoutCallback? = null
    var reachabilityCallback: FlyoutLifecycleListener.Callback? = null
    val requestScope: TalnolorViewNavigator

    init {
        this.activity = activity
        this.requestScope = requestScope
    }

    /**
     * Each location is swapped for its main mast if it has one, and a start and a target are sent
     * as separate tasks.
     */
    private fun updateRouteEndpoints(start: Location?, target: Location?) {
        val realStart = start?.mainMastOrThis
        val realTarget = target?.mainMastOrThis
        // This parses as (realStart ?: realTarget) == null, so it returns only when both are null.
        if (realStart ?: realTarget == null) return
        val model = mapViewModel
        if (realStart != null) {
            // If both listeners are null, nothing happens.
            val listener = model.locationListener ?: model.secondaryLocationListener
            listener?.let {
                AppUtils.runOnUiThread(SetStartLocationTask(it, realStart))
            }
        }
        if (realTarget != null) {
            val listener = model.locationListener ?: model.secondaryLocationListener
            listener?.let {
                AppUtils.runOnUiThread(SetTargetLocationTask(it, realTarget))
            }
        }
    }

    override fun onClick(view: View) {
        if (view.id == R.id.button_map_flyout_mobilitymap_stboard) {
            val mainLocation = location.mainMastOrThis
            // Locations of type 102 are kept out of History; all others are added.
            if (mainLocation.type != 102) {
                History.add(mainLocation)
            }
            // With the flag missing or true, the filter is null; otherwise an empty
            // DepartureFilter is passed.
            val filter = if (MainConfig.instance.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
                null
            } else {
                DepartureFilter()
            }
            val worker = StationTableRequestParams(mainLocation, filter, true)
            // This assumes the app instance implements TariffProvider; if it does not, the cast
            // throws ClassCastException.
            val provider = AppInstanceHolder.getInstance() as TariffProvider
            provider.getStationTableHandler(activity, requestScope).show(worker, true, false, false)
            Webbug.trackEvent("mapflyout-stationboard-pressed")
        } else if (view.id == R.id.button_map_flyout_mobilitymap_reachability) {
            // The new state is the inverse of the button's selection. For example, an unselected
            // button becomes selected and starts the controller.
            val selected = !view.isSelected
            if (selected) {
                Webbug.trackEvent("mapflyout-reachability-enabled")
                view.isSelected = true
                if (reachabilityController == null) {
                    reachabilityController = FlyoutLifecycleListener(activity, mapViewModel, mapComponent)
                }
                // Starts with the current location; reachabilityCallback may still be null here.
                reachabilityController!!.start(location, reachabilityCallback)
            } else {
                Webbug.trackEvent("mapflyout-reachability-disabled")
                view.isSelected = false
                if (reachabilityController != null) {
                    reachabilityController!!.stop()
                }
            }
            // The listener gets the new state for both switching on and switching off.
            if (legendListener != null) {
                legendListener!!.onReachabilityChanged(selected)
            }
        } else if (view.id == R.id.button_map_flyout_mobilitymap_as_destination) {
            updateRouteEndpoints(null, location)
            Webbug.trackEvent("mapflyout-destination-pressed")
        } else if (view.id == R.id.button_map_flyout_mobilitymap_as_start) {
            updateRouteEndpoints(location, null)
            Webbug.trackEvent("mapflyout-start-pressed")
        } else if (view.id == R.id.button_map_flyout_mobilitymap_as_via) {
            val selectedLocation = location
            // Finds the first empty slot in the current request's locations. For example, [A,
            // null, B] gives 1, and an array with no null gives -1, which opens the dialog.
            val index = Arrays.asList(*RequestParams.current().locations).indexOf(null)
            if (index > -1) {
                val model = mapViewModel
                val listener = model.locationListener ?: model.secondaryLocationListener
                listener?.let {
                    AppUtils.runOnUiThread(SetViaLocationTask(it, selectedLocation, index))
                }
            } else {
                val builder = AlertDialog.Builder(this.activity)
                builder.setTitle(R.string.haf_via_count_exceeded_title)
                builder.setMessage(R.string.haf_via_count_exceeded_descr)
                builder.setNegativeButton(R.string.haf_ok, OkButtonListener())
                builder.setPositiveButton(R.string.haf_via_count_exceeded_btn_to_search, SearchButtonListener(0, this))
                builder.create().show()
            }
            Webbug.trackEvent("mapflyout-via-pressed")
        } else if (view.id == R.id.button_map_flyout_mobilitymap_livemap_filter) {
            // Does nothing until the filter LiveData has a value; otherwise the stored Boolean is
            // inverted and written to the input.
            if (mapViewModel.liveMapStationFilter.value != null) {
                val isSelected = mapViewModel.liveMapStationFilter.value as Boolean
                val filterSelection = !isSelected
                ViewModelUtils.update(mapViewModel.liveMapStationFilterInput, filterSelection)
                mapViewModel.postMessage(if (filterSelection) R.string.haf_descr_map_livemap_stationfilter_on else R.string.haf_descr_map_livemap_stationfilter_off)
                val currentMapConfiguration = mapViewModel.mapConfiguration.value
                // The button's selected state is only changed when the live map config has the
                // station filter enabled and shown as a button.
                if (currentMapConfiguration != null) {
                    val liveMapConfiguration = currentMapConfiguration.liveMapConfiguration
                    if (liveMapConfiguration != null && liveMapConfiguration.stationFilter && liveMapConfiguration.stationFilterAsButton) {
                        view.isSelected = filterSelection
                    }
                }
            }
        } else if (view.id == R.id.button_map_flyout_mobilitymap_quickwalk && quickWalkTask != null) {
            Webbug.trackEvent("mapflyout-quickwalk-pressed")
            run {
                val newLocation = location
                val previous = quickWalkTask!!.currentTask
                // Marks the running task cancelled, cancels its pending request, and counts down
                // its latch so a thread waiting on it is released.
                if (previous != null) {
                    previous.cancelled = true
                    if (previous.request != null) {
                        previous.request!!.future.cancel()
                    }
                    previous.latch.countDown()
                }
                quickWalkTask!!.currentTask = null
                val task = PositionHelper.PositionTask(this.quickWalkTask!!.activity, newLocation, this.quickWalkTask!!.listener, this.quickWalkTask!!.callback)
                val nextThread = Thread(task)
                nextThread.start()
                // The new task is stored only after its thread has started, so the next click can
                // cancel it.
                this.quickWalkTask!!.currentTask = task
            }
        } else if (view.id == R.id.button_map_flyout_mobilitymap_tariffs) {
            val provider = AppInstanceHolder.getInstance() as TariffProvider
            // forLocation may return null, and then nothing is shown.
            val handler = provider.getTariffHandler(activity, requestScope).forLocation(location)
            handler?.show()
        }
    }

    /**
     * Notified when the reachability display is switched on or off.
     */
    fun interface FlyoutCallback {
        fun onReachabilityChanged(visible: Boolean)
    }
}
