package talnolor

import android.view.View
import de.talnolor.data.Location
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.flyout.FlyoutClickListener
import de.talnolor.maps.flyout.LocationFlyout
import de.talnolor.maps.pojo.HaitiLayer
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationService
import de.talnolor.ui.view.LocationView
import de.talnolor.utils.AppUtils

// The small callbacks of LocationFlyout.

/** The flyout's expanded content has loaded: the flyout lays it out anew. */
class ContentLoadedCallback(val flyout: LocationFlyout) {
    fun onContentLoaded() {
        flyout.flyout?.requestLayout()
    }
}

/** The reachability display came on or went off (the legend's state follows). */
class ReachabilityCallback(val flyout: LocationFlyout) : FlyoutClickListener.FlyoutCallback {
    override fun onReachabilityChanged(visible: Boolean) = flyout.setReachabilityActive(visible)
}

/** The reachability of the flyout's location was drawn (true) or taken off the map (false). */
class ReachabilityClickListener(val flyout: LocationFlyout) : FlyoutLifecycleListener.Callback {
    override fun onReachabilityChanged(active: Boolean) = flyout.setReachabilityActive(active)
}

/** The reachability of the flyout's location, loaded again when the flyout comes back. */
class FlyoutDataCallback(val flyout: LocationFlyout) : FlyoutLifecycleListener.Callback {
    override fun onReachabilityChanged(active: Boolean) = flyout.setReachabilityActive(active)
}

/** The last known position: the flyout's header shows how far its [location] is from there. */
class LocationPositionCallback(val flyout: LocationFlyout, val location: Location) : LocationService.LastLocationCallback {
    override fun set(positioning: GeoPositioning?) {
        if (flyout.location !== location) return
        flyout.locationViewModel?.setPoint(positioning?.point)
        flyout.headerView?.refresh()
    }
}

/** A UI action on [view], chosen by [kind]: 1 shows the header's new title. */
class ViewRunnable(val view: View, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            1 -> (view as LocationView).refresh()
        }
    }
}

/** Loads the map's layers for a flyout, chosen by [kind]: 1 the server layer of the location's [provider]. */
class ServerLayersLoader(val kind: Int, val flyout: LocationFlyout, val provider: String?) : Runnable {
    override fun run() {
        when (kind) {
            1 -> if (provider != null) AppUtils.runOnUiThread {
                val viewModel = flyout.mapViewModel
                viewModel.layerSet.add(HaitiLayer(provider))
                viewModel.updateLayers()
            }
        }
    }
}

/** Something shown on the map while it is attached to the map's view model. */
interface MapStateObserver {
    fun attach(viewModel: MapViewModel)

    fun detach(viewModel: MapViewModel)
}

/** Told when the user has answered a permission request: each permission and whether it was granted. */
interface PermissionStateListener {
    fun onPermissionStateChange(results: Map<String, Boolean>)
}
