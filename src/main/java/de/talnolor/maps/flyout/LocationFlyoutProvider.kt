package de.talnolor.maps.flyout

import android.view.View
import androidx.fragment.app.FragmentActivity
import de.talnolor.data.Location
import de.talnolor.map.viewmodel.MapViewModel
import talnolor.LocationResolver
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class LocationFlyoutProvider(context: FragmentActivity, location: Location, val mapViewModel: MapViewModel) : FlyoutProvider(context) {
    protected var progressView: View? = null
    private var resolveJob: Job? = null

    /**
     * Called when [location] has been assigned. Override this method to update the provider content.
     */
    protected abstract fun refreshUi()

    /**
     * Set an up-to-date location for this provider.
     * If the location has not been loaded yet, show a loading indicator over the base layout.
     */
    var location: Location = location
        set(value) {
            field = value
            resolveJob?.cancel()
            refreshUi()
            if (value.isUpToDate) {
                progressView?.visibility = View.GONE
                return
            }
            resolveJob = MainScope().launch {
                progressView?.visibility = View.VISIBLE
                async { delay(250) }.let {
                    val zoom: Int? = mapViewModel.zoomLevel.value?.toInt()
                    val result = LocationResolver.resolve(context, value, zoom, true)
                    it.await()
                    result.onSuccess { resolved ->
                        field = resolved
                        refreshUi()
                    }
                    progressView?.visibility = View.GONE
                }
            }
        }
}
