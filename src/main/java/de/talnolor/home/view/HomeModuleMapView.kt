/*
 * Home screen module that embeds a MapScreen. showMapFragment creates the screen and its
 * MapViewModel once, locks zoom, sets a content description and zooms to any point already known.
 * It then replaces the fragment container, but only when state is not saved and mapHolder is set.
 * onLocationResult zooms the existing view model when a position is found and stores the point for
 * a map created later.
 */
package de.talnolor.home.view

import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import de.talnolor.android.R
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.data.GeoPoint
import de.talnolor.map.screen.GeoScreen
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.map.viewmodel.previewMapContentDescription
import de.talnolor.map.viewmodel.updateValue
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.navigation.NavigationService
import de.talnolor.positioning.GeoPositioning
import de.talnolor.utils.isScreenConfiguredInMoreScreen
import de.talnolor.utils.livedata.observeEvent

import talnolor.ActivityHost
import talnolor.AppConfig
import talnolor.MapFragmentHost
import talnolor.s73

open class HomeModuleMapView(
    hostActivity: FragmentActivity
) : HomeModuleView(hostActivity, null, 0), MapFragmentHost, LocationResultListener {
    private val mapPlannerEnabled: Boolean = AppConfig.instance.getBoolean("MAP_PLANNER", false)
    /**
     * activity must be assigned before showMapFragment runs, because it is read there. Reading it
     * while unset throws UninitializedPropertyAccessException.
     */
    lateinit var activity: ComponentActivity
    var mapHolder: ActivityHost? = null
    private var mapScreen: MapScreen? = null
    private var initialPoint: GeoPoint? = null
    private var mapViewModel: MapViewModel? = null

    init {
        inflateLayout(R.layout.haf_view_home_module_map)
    }

    override fun showMapFragment(fragmentManager: FragmentManager, owner: s73) {
        if (mapScreen == null) {
            mapScreen = MapScreen.newInstance("homescreen").also { screen ->
                mapViewModel = MapViewModel.forScreen(activity, screen).apply {
                    updateValue(this.zoomLocked, true)

                    val description = context.getString(R.string.haf_descr_home_module_map)
                    updateValue(this.previewMapContentDescription, description)
                    // initialPoint is set only by onLocationResult. A position found before the
                    // map exists is therefore applied here when the screen is first created.
                    initialPoint?.run { this@apply.zoomToPosition(buildZoomPosition(this)) }
                }
            }
        }

        val mapScreen = mapScreen!!

        // Skipped once state is saved, where a commit would throw, and while mapHolder is null.
        // The cached screen is reused on the next call.
        if (!fragmentManager.isStateSaved && mapHolder != null) {
            val transaction = fragmentManager.beginTransaction()
            // Map clicks open the more screen only when one of these map features is configured.
            // Otherwise no click observer is registered.
            if (NavigationActionProvider.getAction("livemap") != null
                || NavigationActionProvider.getAction("mobilitymap") != null
                || mapPlannerEnabled || isScreenConfiguredInMoreScreen(activity, "mobility_map")) {
                mapViewModel!!.mapClickEvent.observeEvent<GeoPoint?>(mapScreen, { position ->
                    GeoScreen().subScreen("SCREEN_MAP_PREFIX")?.let { screen ->
                        val look = mapViewModel!!.lookForwardToPrefetch
                        if (look == null) {
                            screen.setInitialPosition(position)
                        }
                    }
                    NavigationService.openMoreScreen(activity, true)
                })
            }

            transaction.disallowAddToBackStack()
            transaction.replace(R.id.home_module_map_fragment, mapScreen)
            transaction.commit()
            // executePendingTransactions applies the replace at once instead of leaving it queued.
            fragmentManager.executePendingTransactions()
        }
    }

    override fun onLocationResult(
        positioningCapabilities: GeoPositioning, locationRequestResult: LocationResultListener.Result, mockingEnabled: Boolean
    ) {
        if (locationRequestResult == LocationResultListener.Result.FOUND) {
            mapViewModel?.run {
                if (mapHolder != null) {
                    zoomToPosition(buildZoomPosition(positioningCapabilities.point))
                }
            }
            // initialPoint is refreshed on every found result, even when the map was already
            // zoomed directly.
            initialPoint = GeoPoint(positioningCapabilities.latitude, positioningCapabilities.longitude)
        }
    }

    companion object {
        fun buildZoomPosition(point: GeoPoint): ZoomPositionBuilder {
            return ZoomPositionBuilder().setBoundsValue(point)
                .setZoomValue(15.0f)
        }
    }

}
